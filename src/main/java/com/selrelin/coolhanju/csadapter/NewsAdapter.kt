/*
 * Shows a list of news items, each row with a title, a date and a thumbnail, and opens
 * InfoShowActivity for a tapped item. onCreateViewHolder inflates item_news into a NewsHolder that
 * keeps its four views, and onBindViewHolder fills them from alist at the bound position.
 */
package com.selrelin.coolhanju.csadapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.bean.NewsModel
import com.selrelin.coolhanju.main.info.InfoShowActivity
import com.selrelin.coolhanju.utils.CustomTimeUtils

/*
新闻适配器
 */
class NewsAdapter(
    val context: Context,
    val alist: ArrayList<NewsModel.InfoBean.NewsBean>
) : RecyclerView.Adapter<BaseHold>() {
    /*
    布局
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHold {
        // Passing parent with attachToRoot false gives the row the parent's layout params, while
        // RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false)
        return NewsHolder(itemView)
    }

    /*
    列表个数
     */
    override fun getItemCount(): Int {
        return alist.size
    }

    /*
    绑定数据
     */
    override fun onBindViewHolder(holder: BaseHold, position: Int) {
        // Only NewsHolder rows are filled, and onCreateViewHolder creates nothing else.
        if (holder is NewsHolder){
            //点击查看详情
            holder.ll_main.setOnClickListener {
                val intent = Intent(context,InfoShowActivity::class.java)
                // The whole news item goes under the key webinfoiid, so its type must be storable
                // as an Intent extra.
                intent.putExtra("webinfoiid",alist.get(position))
                context.startActivity(intent)
            }
            //标题
            holder.title.text = alist.get(position).title
            //时间
            holder.time.text = CustomTimeUtils.getDateToString(alist.get(position).time,"yyyy-MM-dd")
            //图片
            Glide.with(context).load(alist.get(position).pic).centerCrop().into(holder.img_thumb)
        }
    }

    /*
    ViewHolder
     */
    class NewsHolder(itemView:View) : BaseHold(itemView){
        val ll_main = itemView.findViewById<LinearLayout>(R.id.ll_main)
        val img_thumb = itemView.findViewById<ImageView>(R.id.img_thumb)
        val title = itemView.findViewById<TextView>(R.id.title)
        val time = itemView.findViewById<TextView>(R.id.time)
    }
}
