/*
 * Lists a show's episodes as numbered buttons, highlights the episode recorded in the viewing
 * history, and starts PlayActivity with a PlayModel for the tapped one. setHposition loads the
 * history position and time. onBindViewHolder uses them to pick each row's background and each
 * click's start time. Each click then makes the tapped position the marked one.
 */
package com.selrelin.coolhanju.csadapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.bean.OneHistory
import com.selrelin.coolhanju.bean.PlayModel
import com.selrelin.coolhanju.bean.VinfoModel
import com.selrelin.coolhanju.play.InfoMovieActivity
import com.selrelin.coolhanju.play.PlayActivity

/*
播放列表
context:上下文
arraylist：剧集列表
name：专辑名
pic：图片链接
 */
class PlayListAdapter(val context: InfoMovieActivity, val arraylist: ArrayList<VinfoModel.InfoBean.PdBean.LinkBean>, private var vid:Int, private var name:String, private var pic:String) :RecyclerView.Adapter<BaseHold>(){
    //历史播放的集数
    private var hispos = 999
    //上次播放的单集时间点
    private var histime:Long = 0L

    /*
    获取布局
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHold {
        val itemview = LayoutInflater.from(context).inflate(R.layout.item_play,parent,false)
        return MovieItemHolder(itemview)
    }

    /*
    获取大小
     */
    override fun getItemCount(): Int {
        return arraylist.size
    }

    /*
    绑定数据
     */
    override fun onBindViewHolder(holder: BaseHold, position: Int) {
        if (holder is MovieItemHolder){
            holder.ll_play.setOnClickListener {
            }
            holder.tv_num.text = arraylist.get(position).num
            //判断是否是历史最后一次观看集数
            if (position ==hispos){
                holder.ll_play.setBackgroundResource(R.drawable.bg_play_press)
            }else{
                holder.ll_play.setBackgroundResource(R.drawable.bg_play)
            }
            //点击查看单集
            holder.ll_play.setOnClickListener {
                //判断是否是历史最后一次观看集数，若是，则从历史最后观看时间段开始播放
                val model = if (position ==hispos){
                    // Only the episode matching the history record resumes from histime; every
                    // other episode starts at zero, and becomes the marked one with no saved time.
                    PlayModel(arraylist, position, vid, name,pic, histime)
                }else{
                    // Example: history holds index 3 at 120000. Tapping 3 passes 120000, while
                    // tapping 5 passes 0 and zeroes histime, so any later tap passes 0.
                    histime = 0
                    PlayModel(arraylist, position, vid, name,pic, 0)
                }
                val intent = Intent(context,PlayActivity::class.java)
                intent.putExtra("pmodel",model)
                context.startActivity(intent)
                // Rows show the new hispos only when they are bound again.
                hispos = position
            }
        }
    }

    /*
    记录历史位置
     */
    fun setHposition(t: OneHistory){
        // Until this runs, hispos stays 999, so no row is highlighted in a list of fewer than 1000
        // episodes. The values are only stored, and rows already bound keep their background until
        // they are rebound.
        this.hispos = t.info.pos.toInt()
        this.histime = t.info.timed.toLong()
    }

    /*
    ViewHolder
     */
    class MovieItemHolder(itemView:View) : BaseHold(itemView){
        val ll_play = itemView.findViewById<LinearLayout>(R.id.ll_play)
        val tv_num = itemView.findViewById<TextView>(R.id.tv_num)
    }
}
