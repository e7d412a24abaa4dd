/*
 * Fills a bottom dialog with a four-column grid of episode links. On the download button it hands
 * the adapter's current selection and the video name to DtvUtils, then closes the dialog.
 */
package com.selrelin.coolhanju.play

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.bean.VinfoModel
import com.selrelin.coolhanju.csadapter.DownloadListAdapter
import com.selrelin.coolhanju.utils.DtvUtils
import me.shaohui.bottomdialog.BottomDialog

/**
 * 下载弹窗：列出剧集，点“下载”把选中的剧集交给 DtvUtils 并关闭弹窗
 */
class DownloadViewListener(
    private val activity: InfoMovieActivity,
    private val pd: VinfoModel,
    private val dialog: BottomDialog
) : BottomDialog.ViewListener {
    override fun bindView(v: View) {
        // Only the first PdBean's links are listed, so pd.info.pd must hold at least one entry.
        val adapter = DownloadListAdapter(activity, pd.info.pd[0].link as ArrayList<VinfoModel.InfoBean.PdBean.LinkBean>)
        val list = v.findViewById<RecyclerView>(R.id.down_list)
        list.layoutManager = GridLayoutManager(activity, 4)
        list.adapter = adapter
        v.findViewById<TextView>(R.id.tv_download).setOnClickListener {
            // dselectlist is read at click time, so it holds whatever was picked after bindView
            // ran.
            DtvUtils(activity, adapter.dselectlist, pd.info.ifX.v_name).downlist()
            dialog.dismiss()
        }
    }
}
