/*
 * Lists local files by name, with an optional radio button on each row for picking several files.
 * It reports two things to DtvActivity: the running count of picked files and any tap on a name.
 * Row state lives in each TvFileModel, where isShow decides whether the button appears and
 * isSelect whether it is checked.
 */
package com.selrelin.coolhanju.csadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.bean.TvFileModel
import com.selrelin.coolhanju.main.user.DtvActivity

class TvDedAdapter(val context: Context, private val filePaths: ArrayList<TvFileModel>) : RecyclerView.Adapter<BaseHold>() {
    /**
     * Starts at 0 and changes by one on each button click, and is never recounted from the
     * isSelect flags. For example, checking two rows and then unchecking one calls setDel(1).
     */
    var selects = 0
    interface OnSelectListener{
        fun setFiles(position: Int)
        fun setDel(selects: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHold {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_tvlocal, parent,false)
        return ItemHolder(itemView)
    }

    override fun getItemCount(): Int {
        return filePaths.size
    }

    override fun onBindViewHolder(holder: BaseHold, position: Int) {
        if (holder is ItemHolder){
            holder.name.text = filePaths.get(position).name
            // Visibility and checked state are set on every bind, so a recycled row does not keep
            // another item's state.
            if (filePaths.get(position).isShow){
                holder.rb.visibility = View.VISIBLE
            }else{
                holder.rb.visibility = View.GONE
            }
            holder.rb.isChecked = filePaths.get(position).isSelect
            // The click flips isSelect in the model as well as on the button, so rebinding the row
            // shows the same choice.
            holder.rb.setOnClickListener {
                if (filePaths.get(position).isSelect){
                    filePaths.get(position).isSelect = false
                    holder.rb.isChecked = false
                    selects--
                }else{
                    filePaths.get(position).isSelect = true
                    holder.rb.isChecked = true
                    selects++
                }
                (context as DtvActivity).setDel(selects)
            }
            // Passes the bind-time position to DtvActivity, with the same cast requirement as
            // above.
            holder.name.setOnClickListener {
                (context as DtvActivity).setFiles(position)
            }
        }
    }


    inner class ItemHolder(itemView: View) : BaseHold(itemView){
        val name = itemView.findViewById<TextView>(R.id.name)
        val rb = itemView.findViewById<RadioButton>(R.id.rb)
    }
}
