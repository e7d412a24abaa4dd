/*
 * Shows a show's episode links as numbered buttons and lets the user pick several for download.
 * The selection lives in dselectlist, not in the rows, and rows match entries by comparing an
 * entry's url with the link's rlink. Each bind rebuilds a row's tag and background from that list.
 * Each tap toggles one entry and then hands the whole list to InfoMovieActivity through getDlist.
 */
package com.selrelin.coolhanju.csadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.bean.ToDownList
import com.selrelin.coolhanju.bean.VinfoModel
import com.selrelin.coolhanju.play.InfoMovieActivity

class DownloadListAdapter(
    val context: InfoMovieActivity,
    val alist: ArrayList<VinfoModel.InfoBean.PdBean.LinkBean>
) : RecyclerView.Adapter<BaseHold>() {
    /**
     * Picked episodes in tap order; each entry stores the link's num, its rlink as url, and an
     * empty string as the third field.
     */
    var dselectlist = ArrayList<ToDownList>()
    interface  OnDlisChangeListener{
        fun getDlist(dlist: ArrayList<ToDownList>)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHold {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.item_play,parent, false)
        return MovieItemHolder(
            inflate
        )
    }

    override fun getItemCount(): Int {
        return alist.size
    }

    class MovieItemHolder(view: View) : BaseHold(view) {
        val ll_play = view.findViewById<LinearLayout>(R.id.ll_play)
        val tv_num = view.findViewById<TextView>(R.id.tv_num)
    }

    override fun onBindViewHolder(holder: BaseHold, position: Int) {
        if (holder is MovieItemHolder) {
            holder.ll_play.setOnClickListener {

            }
            holder.tv_num.text=alist[position].num
            // Rows are reused, so the tag and background are set from dselectlist on every bind;
            // "b" means selected and "a" means not selected.
            val picked = dselectlist.any { it.url == alist[position].rlink }
            holder.ll_play.tag = if (picked) "b" else "a"
            holder.ll_play.setBackgroundResource(if (picked) R.drawable.bg_play_press else R.drawable.bg_play)
            holder.ll_play.setOnClickListener {
                if (holder.ll_play.tag == "b") {
                    holder.ll_play.tag = "a"
                    holder.ll_play.setBackgroundResource(R.drawable.bg_play)

                    // Removes only the first entry whose url matches, then breaks, because
                    // removeAt shortens the list while the loop bound was fixed at the start.
                    for (i in 0 until dselectlist.size) {
                        if (dselectlist[i].url == alist[position].rlink) {
                            dselectlist.removeAt(i)
                            break
                        }
                    }
                } else {
                    holder.ll_play.tag = "b"
                    holder.ll_play.setBackgroundResource(R.drawable.bg_play_press)
                    // A new pick is appended at the end, so with episodes 3 then 1 tapped the list
                    // order is 3, 1 rather than list order.
                    dselectlist.add(ToDownList(alist[position].num, alist[position].rlink,""))
                }
                // The same list object is passed after every toggle, so unless the activity copies
                // it, it keeps seeing later changes.
                context.getDlist(dselectlist)
            }
        }
    }
}
