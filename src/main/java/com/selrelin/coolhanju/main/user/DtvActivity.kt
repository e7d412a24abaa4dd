/*
 * Shows each folder under the public Movies directory in a three-column grid, and swaps to a list
 * of a folder's files when that folder is picked. Which list is visible decides what the back
 * button and the tv_manager label act on. The label runs one cycle for either list: 管理 reveals
 * check marks, 全选 marks every item, and 删除 removes marked items from disk and from the list. The
 * adapters call setDel, setFiles and setFileDel back into this activity with counts or the picked
 * folder.
 */
package com.selrelin.coolhanju.main.user

import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.bean.TvFileModel
import com.selrelin.coolhanju.csadapter.FileAdapter
import com.selrelin.coolhanju.csadapter.TvDedAdapter
import com.selrelin.coolhanju.utils.CustomTimeUtils
import com.selrelin.coolhanju.utils.QuanxianUitls
import kotlinx.android.synthetic.main.activity_dtv.*
import java.io.File

class DtvActivity : AppCompatActivity(), TvDedAdapter.OnSelectListener, FileAdapter.OnFileSelectListener {
    /**
     * Holds one model per folder, filled in place by getFiles. The grid adapter holds this same
     * list, so changes show after notifyDataSetChanged.
     */
    private val tvfilePaths = ArrayList<TvFileModel>()
    private var tvDedAdapter: TvDedAdapter? = null
    private var fileAdapter: FileAdapter? = null
    /**
     * Replaced by the picked folder's own list in setFiles, and empty until a folder is opened.
     */
    private var tvfiles = ArrayList<TvFileModel.TvFileInfo>()
    private var selectSize = 0  //第一片的数量
    private var fileSelect = 0 //第二片的数量
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dtv)
        QuanxianUitls.querypre(this)
        back.setOnClickListener {
            // Back leaves the screen only from the folder grid; from the file list it returns to
            // the grid, whose manage cycle starts again.
            if (rdtv_list.visibility == View.VISIBLE) {
                finish()
            } else {
                rdtv_list.visibility = View.VISIBLE
                rc_everyfile.visibility = View.GONE
                tv_manager.text = "管理"
            }
        }
        getFiles()
        tv_manager.setOnClickListener {
            if (rdtv_list.visibility == View.VISIBLE) {
                // Each click moves the label one step. For example, 管理 shows check marks and
                // becomes 全选, the next click marks all and becomes 删除, and the third deletes and
                // returns to 管理. Any other text clears both flags.
                when (tv_manager.text) {
                    "管理" -> {
                        tv_manager.text = "全选"
                        tvfilePaths.forEach { it.isShow = true }
                    }
                    "全选" -> {
                        tv_manager.text = "删除"
                        tvfilePaths.forEach {
                            it.isSelect = true

                        }

                    }
                    "删除" -> {
                        tv_manager.text = "管理"
                        toDel()
                    }
                    else -> {

                        tv_manager.text = "管理"
                        tvfilePaths.forEach {
                            it.isSelect = false
                            it.isShow = false
                        }
                    }
                }
                tvDedAdapter?.notifyDataSetChanged()
            } else {
                // Runs the same cycle for the file list, using isShow and isChecked on each file
                // entry.
                when (tv_manager.text) {
                    "管理" -> {
                        tv_manager.text = "全选"
                        tvfiles.forEach { it.isShow = true }
                    }
                    "全选" -> {
                        tv_manager.text = "删除"
                        tvfiles.forEach {
                            it.isChecked = true
                        }
                    }
                    "删除" -> {
                        tv_manager.text = "管理"
                        toDelFiles()

                    }
                    else -> {

                        tv_manager.text = "管理"
                        tvfiles.forEach {
                            it.isShow = false
                            it.isChecked = false
                        }
                    }
                }
                fileAdapter?.notifyDataSetChanged()

            }


        }
    }


    private fun toDel() {
        // Walks from the end so that removing an entry does not shift the indexes still to be
        // visited. The grid is refreshed once, after the loop.
        for (i in tvfilePaths.size - 1 downTo 0) {

            val model = tvfilePaths[i]
            if (model.isSelect) {
                val file = File(model.path)
                CustomTimeUtils.deleteFile(file)
                tvfilePaths.remove(model)
            }
        }
        tvDedAdapter!!.notifyDataSetChanged()
    }

    private fun toDelFiles() {
        // Uses the same backward walk over the open folder's files. Because tvfiles is that
        // folder's own list, the folder model loses the entries too.
        for (i in tvfiles.size - 1 downTo 0) {

            val info = tvfiles[i]
            if (info.isChecked) {
                val file = File(info.filePath)
                CustomTimeUtils.deleteFile(file)
                tvfiles.remove(info)
            }
        }
        fileAdapter!!.notifyDataSetChanged()
    }

    private fun getFiles() {
        try {
            tvfilePaths.clear()
            // Only directories directly under Movies become entries, and loose files there are
            // skipped. Each folder's listing goes one level deep, with any subfolder kept as a
            // single entry.
            val movieDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString())
            if (movieDir.exists()) {
                val tvDeds = movieDir.listFiles()
                // listFiles returns null when the path cannot be listed, so a null result and an
                // empty one both add nothing.
                if (tvDeds != null && tvDeds.isNotEmpty()) {
                    for (tvDed in tvDeds) {
                        if (tvDed.isDirectory) {
                            val tmpList = ArrayList<TvFileModel.TvFileInfo>()
                            val files = tvDed.listFiles()
                            if (files != null && files.isNotEmpty()) {
                                files.forEach {
                                    tmpList.add(TvFileModel.TvFileInfo(it.name, it.absolutePath))
                                }
                            }
                            tvfilePaths.add(
                                    TvFileModel(
                                            tmpList, tvDed.name, tvDed.absolutePath,
                                            isShow = false, isSelect = false
                                    )
                            )
                        }
                    }
                }
            }
            // The grid and its adapter are set up even when Movies is missing, which gives an
            // empty grid.
            rdtv_list.layoutManager = GridLayoutManager(this, 3)
            tvDedAdapter = TvDedAdapter(this, tvfilePaths)
            rdtv_list.adapter = tvDedAdapter

        } catch (ex: Exception) {
        }
    }

    /**
     * Called by the grid adapter with the current number of checked folders. It only moves the
     * label between 全选 and 删除, so a count change while the label reads 管理 leaves it alone. For
     * example, checking one folder under 全选 gives 1 and shows 删除, and unchecking it gives 0 and
     * shows 全选 again.
     */
    override fun setDel(selects: Int) {
        selectSize = selects

        if (selectSize > 0) {
            if (tv_manager.text=="全选"){
                tv_manager.text = "删除"
            }

        } else {
            if (tv_manager.text=="删除"){
                tv_manager.text = "全选"
            }

        }


    }

    /**
     * Called by the grid adapter with the tapped folder's index. It hides the grid, shows the file
     * list and restarts the label cycle at 管理.
     */
    override fun setFiles(position: Int) {
        rdtv_list.visibility = View.GONE
        rc_everyfile.visibility = View.VISIBLE
        tv_manager.text = "管理"
        // Shares the folder's list rather than copying it, so deletions in toDelFiles also change
        // tvfilePaths[position].
        tvfiles = tvfilePaths[position].fdirs as ArrayList<TvFileModel.TvFileInfo>
        fileAdapter = FileAdapter(this, tvfiles)
        rc_everyfile.layoutManager = LinearLayoutManager(this)
        rc_everyfile.adapter = fileAdapter

    }

    /**
     * Mirrors setDel for the file list, taking the number of checked files from FileAdapter.
     */
    override fun setFileDel(selects: Int) {

        fileSelect = selects

        if (fileSelect > 0) {
            if (tv_manager.text=="全选"){
                tv_manager.text = "删除"
            }

        } else {
            if (tv_manager.text=="删除"){
                tv_manager.text = "全选"
            }

        }

    }
}
