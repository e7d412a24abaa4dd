/*
 * Shows video cards with a Glide-loaded poster, a name and a status label, from a list that must
 * not be null. Tapping a card opens InfoMovieActivity with the video's id under the key "vvvid",
 * which works from any Activity. When an item's isShowCheck is set, a radio button lets the user
 * mark it, and the selection is kept on the item's isSelected flag. Each toggle reports only its
 * direction to HisActivity through setdelist, so selection is usable only when the context is a
 * HisActivity.
 */
package com.selrelin.coolhanju.csadapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.bean.TypeVideoListModel
import com.selrelin.coolhanju.main.user.HisActivity
import com.selrelin.coolhanju.play.InfoMovieActivity

class MovieListAdapter(
    val context: Activity,
    val ty: ArrayList<TypeVideoListModel.InfoBean.TyBean>?
) : RecyclerView.Adapter<BaseHold>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHold {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.item_movie, parent, false)
        return MovieHolder(
            inflate
        )
    }

    override fun getItemCount(): Int {
        // The !! throws NullPointerException if the list is null, so callers must always supply
        // one even though the type allows null.
        return ty!!.size
    }

    class MovieHolder(view: View) : BaseHold(view) {
        val iv: ImageView
        val rl: RelativeLayout
        val tname: TextView
        val tstate: TextView
        val rb: RadioButton
        init {
            iv = view.findViewById(R.id.iv_t)
            rl = view.findViewById(R.id.rlmain)
            tname = view.findViewById(R.id.tv_m_name)
            tstate = view.findViewById(R.id.tv_tag)
            rb = view.findViewById(R.id.rb_checkbox)
        }
    }

    override fun onBindViewHolder(holder: BaseHold, position: Int) {
        if (holder is MovieHolder) {
            holder.rl.setOnClickListener {
                val intent = Intent(context, InfoMovieActivity::class.java)
                intent.putExtra("vvvid", ty!![position].id)
                context.startActivity(intent)
            }
            holder.tname.text = ty!![position].name
            // ty is a val, so after ty!! above the compiler treats it as non-null here; state 0
            // shows "完结" (finished), any other value, e.g. 12, shows "更新至12" (updated to 12).
            if ((ty[position].state == 0)) {
                holder.tstate.text = "完结"
            } else {
                holder.tstate.text = "更新至" + ty[position].state
            }
            // centerCrop scales the poster to fill the ImageView and trims whatever overflows, so
            // every card keeps the same size.
            Glide.with(context).load(ty[position].pic)
                .centerCrop()
                .into(holder.iv)

            if (ty[position].isShowCheck) {
                holder.rb.visibility = View.VISIBLE
            } else {
                holder.rb.visibility = View.GONE
            }
            // Restored on every bind so a recycled card does not show another video's selection.
            holder.rb.isChecked = ty[position].isSelected
            holder.rb.setOnClickListener {
                // setdelist gets only true for a new selection or false for a removal, not which
                // item changed; the item's own isSelected flag records which videos are chosen.
                if (ty[position].isSelected) {
                    ty[position].isSelected = false
                    holder.rb.isChecked = false
                    (context as HisActivity).setdelist(false)
                } else {
                    ty[position].isSelected = true
                    holder.rb.isChecked = true
                    (context as HisActivity).setdelist(true)
                }
            }
        }
    }
}
