/*
 * Shows a user's favourites or viewing history, chosen by the "histype" extra, in a three-column
 * grid that asks the server for pages of size 8, and lets the user select and delete entries.
 * Pull-to-refresh resets page to 0 and load-more raises it. Both then call queryHisorFav, whose
 * rows reach showList, which either rebuilds the adapter (page 0) or appends to alist. The manage
 * label's text drives selection. toDel sends the chosen ids and drops those rows from alist only
 * after a 200 reply.
 */
package com.selrelin.coolhanju.main.user

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.bean.Constant
import com.selrelin.coolhanju.bean.Scode
import com.selrelin.coolhanju.bean.TypeVideoListModel
import com.selrelin.coolhanju.common.RetrofitItem
import com.selrelin.coolhanju.csadapter.MovieListAdapter
import com.selrelin.coolhanju.service.UServer
import com.selrelin.coolhanju.service.VServer
import com.selrelin.coolhanju.utils.Sputils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class HisActivity : AppCompatActivity() {
    //已选中的条目数
    var delist = 0
    /**
     * Rows behind madapter: page 0 replaces it with the server's list, while later pages and
     * successful deletes change it in place and then call notifyDataSetChanged.
     */
    private var alist: ArrayList<TypeVideoListModel.InfoBean.TyBean>? = ArrayList()
    private var madapter: MovieListAdapter? = null
    /**
     * "fav" selects favourites; every branch below treats any other value as history.
     */
    var type = ""
    /**
     * Zero-based page index sent with each query; refresh sets it to 0 and load-more adds 1 before
     * querying.
     */
    var page = 0
    var size = 8
    // Pages still on their way when the screen closes are disposed; a delete already sent goes on.
    private val disposables = CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_his)
        // The extra is required, since a missing "histype" throws here; UserFragment always sends
        // "fav" or "his".
        type = intent.getStringExtra("histype")!!

        findViewById<ImageView>(R.id.back).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }

        })

        if (type == "fav") {
            findViewById<TextView>(R.id.tv_title).text = "收藏管理"
        } else {
            findViewById<TextView>(R.id.tv_title).text = "历史记录"
        }
        findViewById<SmartRefreshLayout>(R.id.sm_rf_list).setRefreshHeader(ClassicsHeader(this))
        findViewById<SmartRefreshLayout>(R.id.sm_rf_list).setOnRefreshListener {
            page = 0
            queryHisorFav(type)
            // finishRefresh(1000) closes the header after a fixed one-second delay, not when the
            // request ends.
            findViewById<SmartRefreshLayout>(R.id.sm_rf_list).finishRefresh(1000)
        }
        // Load-more raises page before querying; onError lowers it again so the same page is asked
        // for next time.
        findViewById<SmartRefreshLayout>(R.id.sm_rf_list).setOnLoadMoreListener {
            page += 1
            queryHisorFav(type)
            findViewById<SmartRefreshLayout>(R.id.sm_rf_list).finishLoadMore(1000)
        }

        queryHisorFav(type)

        /**
         * 管理历史记录  点击“管理”显示选择框  点击“全选”选中所有选项  点击“删除”删除选中的选项
         */
        findViewById<TextView>(R.id.tv_manager).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                // The label text is the only record of the mode. 管理 shows checkboxes and becomes
                // 全选, 全选 ticks every row and becomes 删除, and 删除 starts the delete and returns to
                // 管理. Any other text resets to 管理 and hides the checkboxes, and setdelist can also
                // switch between 全选 and 删除.
                when (findViewById<TextView>(R.id.tv_manager).text) {
                    "管理" -> {
                        findViewById<TextView>(R.id.tv_manager).text = "全选"
                        alist!!.forEach {
                            it.isShowCheck = true
                        }
                        // Rows still ticked from an earlier round count, so delist starts at that
                        // number rather than at 0.
                        delist = alist!!.count { it.isSelected }
                    }
                    "全选" -> {
                        findViewById<TextView>(R.id.tv_manager).text = "删除"
                        alist!!.forEach {
                            it.isSelected = true
                        }
                        // Every row is now selected, so the count is the list size, e.g. 8 after
                        // one full page.
                        delist = alist!!.size
                    }
                    "删除" -> {
                        findViewById<TextView>(R.id.tv_manager).text = "管理"
                        // The label goes back to 管理 before the request is sent, whatever its
                        // outcome.
                        toDel()
                    }
                    else -> {
                        findViewById<TextView>(R.id.tv_manager).text = "管理"
                        alist!!.forEach {
                            it.isShowCheck = false
                        }
                    }
                }
                // One full redraw after any mode change so checkbox visibility and ticks match the
                // flags just set.
                if (madapter != null) {
                    madapter?.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * Keeps delist in step with single-row toggles and flips the label: at 1, a deselect makes it
     * 0 and shows 全选, and a select from 0 makes it 1 and shows 删除.
     */
    fun setdelist(added:Boolean){
        if (added){
            delist++
        }else{
            delist--
        }

        if (delist>0){
            findViewById<TextView>(R.id.tv_manager).text = "删除"
        }else{
            findViewById<TextView>(R.id.tv_manager).text = "全选"
        }

    }

    //删除
    private fun toDel() {
        //找到选中的编号
        var ids = ""
        // Joins selected ids with commas in list order, e.g. rows with ids 3 and 7 give "3,7";
        // with nothing selected ids stays empty and the request still goes out.
        alist!!.forEach {
            if (it.isSelected) {
                if (ids.isEmpty()) {
                    ids = it.id.toString()
                } else {
                    ids = "$ids,${it.id}"
                }
            }
        }
        // Deletes go through VServer while loads use UServer; both send the version, the fixed
        // "1", the stored user code and the id string.
        var server = RetrofitItem.getItem().create(VServer::class.java)
        if (type == "fav") {
            Log.i("test", "==***==" + ids)
            server.delfavs(
                Constant.version, "1",
                Sputils.getString(Constant.ucodesp, "", this), ids
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Scode> {
                    override fun onNext(t: Scode) {
                        if (t.code == 200) {
                            // Walking from the end keeps the indices not yet visited valid while
                            // rows are removed; on any other reply every row and its selection
                            // stay as they were.
                            for (i in alist!!.size - 1 downTo 0) {
                                var item = alist!![i]
                                if (item.isSelected) {
                                    alist!!.remove(item)
                                }
                            }
                            madapter?.notifyDataSetChanged()
                        } else {
                            Toast.makeText(this@HisActivity, "删除失败，检查网络，稍后再试", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onError(e: Throwable) {
                        Toast.makeText(this@HisActivity, "Err删除失败，检查网络，稍后再试", Toast.LENGTH_SHORT).show()
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
        } else {
            // Same flow as the favourites branch, against the history endpoint.
            server.delhis(
                Constant.version, "1",
                Sputils.getString(Constant.ucodesp, "", this), ids
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Scode> {
                    override fun onNext(t: Scode) {
                        if (t.code == 200) {
                            for (i in alist!!.size - 1 downTo 0) {
                                var item = alist!![i]
                                if (item.isSelected) {
                                    alist!!.remove(item)
                                }
                            }
                            madapter?.notifyDataSetChanged()
                        } else {
                            Toast.makeText(this@HisActivity, "删除失败，检查网络，稍后再试", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onError(e: Throwable) {
                        Toast.makeText(this@HisActivity, "Err删除失败，检查网络，稍后再试", Toast.LENGTH_SHORT).show()
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
        }
    }

    private fun queryHisorFav(type: String) {
        var userid = Sputils.getString(Constant.ucodesp, "", this)
        var server = RetrofitItem.getItem().create(UServer::class.java)
        if (type == "fav") {
            server.qfavs(Constant.version, "1", userid, page.toString(), size.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<TypeVideoListModel> {
                    override fun onNext(t: TypeVideoListModel) {
                        // A 200 reply with no rows calls nothing, so the list on screen stays as
                        // it was, even after a refresh.
                        if (t.code == 200 && t.info.ty.size > 0) {
                            showList(t.info.ty)
                        }
                    }

                    // A network error is shown, and the page that failed is asked for again by the
                    // next load-more; the refresh and load-more indicators close on their timers.
                    override fun onError(e: Throwable) {
                        if (page > 0) page--
                        Toast.makeText(this@HisActivity, "加载失败，检查网络，稍后再试", Toast.LENGTH_SHORT).show()
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
        } else {
            server.qhis(Constant.version, "1", userid, page.toString(), size.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<TypeVideoListModel> {
                    override fun onNext(t: TypeVideoListModel) {
                        if (t.code == 200 && t.info.ty.size > 0) {
                            showList(t.info.ty)
                        }
                    }

                    // Same page rollback as the favourites branch.
                    override fun onError(e: Throwable) {
                        if (page > 0) page--
                        Toast.makeText(this@HisActivity, "加载失败，检查网络，稍后再试", Toast.LENGTH_SHORT).show()
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    private fun showList(ty: List<TypeVideoListModel.InfoBean.TyBean>) {
        // Any exception while binding the list is caught and leaves the screen unchanged.
        try {
            if (findViewById<RecyclerView>(R.id.r_list) != null) {
                // Page 0 builds a fresh grid and adapter over the returned list itself, so alist
                // becomes that list object.
                if (page == 0) {
                    findViewById<RecyclerView>(R.id.r_list).layoutManager =
                        GridLayoutManager(this, 3)
                    alist = ty as ArrayList<TypeVideoListModel.InfoBean.TyBean>
                    madapter = MovieListAdapter(this, alist)
                    findViewById<RecyclerView>(R.id.r_list).adapter = madapter
                } else {
                    // Later pages are appended only when a first page is already showing;
                    // otherwise their rows are not shown.
                    if (alist != null && alist!!.isNotEmpty() && madapter != null) {
                        alist?.addAll(ty)
                        madapter?.notifyDataSetChanged()
                    }
                }
            }

        } catch (e: Exception) {
        }
    }
}
