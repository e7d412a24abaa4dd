/*
 * Lists local TV files by name, with an optional radio button per row for choosing files to
 * delete. The checked state is stored on each TvFileInfo, and selects keeps a running count that
 * DtvActivity receives after every toggle. Tapping a name instead opens XlocalPlayActivity with
 * the tapped index and the whole file list. The context passed in must be a DtvActivity, or the
 * first toggle fails on the cast.
 */
package com.selrelin.coolhanju.csadapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.bean.TvFileModel
import com.selrelin.coolhanju.bean.XplayListModel
import com.selrelin.coolhanju.main.user.DtvActivity
import com.selrelin.coolhanju.play.XlocalPlayActivity

/**
 * 文件目录适配器
 */
class FileAdapter(context: Context, filePaths: ArrayList<TvFileModel.TvFileInfo>) :
    RecyclerView.Adapter<BaseHold>() {
    val context: Context
    private val filePaths: ArrayList<TvFileModel.TvFileInfo>
    /**
     * Count of checked rows, changed only by taps here; it is never recounted from the items'
     * isChecked flags.
     */
    var selects = 0
    interface  OnFileSelectListener {
        fun setFileDel(selects: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHold {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.item_tvfile_num, parent, false)
        return ItemHolder(inflate)
    }

    override fun getItemCount(): Int {
        return filePaths.size
    }

    override fun onBindViewHolder(holder: BaseHold, position: Int) {
        if (holder is ItemHolder) {
            holder.name.text = filePaths[position].fileName

            // isShow switches the row between plain listing mode and selection mode by showing or
            // hiding the radio button.
            if (filePaths[position].isShow) {
                holder.rb.visibility = View.VISIBLE
            } else {
                holder.rb.visibility = View.GONE
            }
            // Set on every bind because recycled rows would otherwise keep the previous item's
            // check mark.
            holder.rb.isChecked = filePaths[position].isChecked
            // Flips the item's flag and the count together; with two files checked, checking a
            // third sends setFileDel(3), and unchecking one then sends 2.
            holder.rb.setOnClickListener {
                if (filePaths[position].isChecked) {
                    filePaths[position].isChecked = false
                    holder.rb.isChecked = false
                    selects--
                } else {
                    filePaths[position].isChecked = true
                    holder.rb.isChecked = true
                    selects++
                }
                (context as DtvActivity).setFileDel(selects)
            }

            holder.name.setOnClickListener {
                val intent = Intent(context, XlocalPlayActivity::class.java)
                // The extra bundles the tapped position with the full list, so the player gets
                // both the chosen file and its neighbours.
                intent.putExtra("xlocaliid", XplayListModel(position,filePaths))
                context.startActivity(intent)
            }
        }
    }

    inner class ItemHolder(itemView: View) : BaseHold(itemView) {
        val name: TextView
        val rb: RadioButton

        init {
            name = itemView.findViewById<TextView>(R.id.tv_num)
            rb = itemView.findViewById<RadioButton>(R.id.rb_fav)
        }
    }

    /**
     * Runs after the property declarations, so context and filePaths are assigned before any
     * adapter callback can use them.
     */
    init {
        selects = 0
        this.context = context
        this.filePaths = filePaths
    }
}
