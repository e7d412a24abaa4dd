/*
 * Hosts the "mine" tab. It inflates fragment_user and wires its three entries to start activities.
 * Favourites and history share HisActivity and differ only in the "histype" extra.
 */
package com.selrelin.coolhanju.main.user

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selrelin.coolhanju.R

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * 我的：收藏、历史记录、下载
 */
class UserFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // HisActivity reads "histype" with a non-null assertion, treats "fav" as favourites and
        // treats anything else, here "his", as history.
        view.findViewById<TextView>(R.id.tv_fav).setOnClickListener {
            startActivity(Intent(context, HisActivity::class.java).putExtra("histype", "fav"))
        }
        view.findViewById<TextView>(R.id.tv_his).setOnClickListener {
            startActivity(Intent(context, HisActivity::class.java).putExtra("histype", "his"))
        }
        view.findViewById<TextView>(R.id.tv_dtv).setOnClickListener {
            startActivity(Intent(context, DtvActivity::class.java))
        }
    }
}
