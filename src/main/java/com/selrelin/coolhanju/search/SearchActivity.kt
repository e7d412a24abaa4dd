/*
 * Shows keyword search results in a three-column grid with pull-to-refresh and paged load-more.
 * The keyword comes from the launching intent or from the search action on the input field, and it
 * is written back into the intent. Every request goes through getSearchResult, which calls the
 * search endpoint with the shared page and size fields. On a 200 response with items, it hands
 * them to showList, which rebuilds the grid when page is 0 and appends otherwise, so page must be
 * set before each request.
 */
package com.selrelin.coolhanju.search

import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.bean.Constant
import com.selrelin.coolhanju.bean.TypeVideoListModel
import com.selrelin.coolhanju.common.RetrofitItem
import com.selrelin.coolhanju.csadapter.MovieListAdapter
import com.selrelin.coolhanju.service.HServer
import com.scwang.smartrefresh.layout.header.ClassicsHeader

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : AppCompatActivity() {
    // Backing list of the grid. It is the same list object received for page 0, so later pages are
    // appended to it in place and the adapter sees them.
    private var alist: ArrayList<TypeVideoListModel.InfoBean.TyBean>? = null
    private  var madapter:MovieListAdapter?=null
    // Sent with size on every request; after two load-mores page is 2, so the request asks for
    // page 2 with size 15.
    var page = 0 //用于分页的当前页数
    var size = 15
    // Searches still on their way when the screen closes are disposed.
    private val disposables = CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        tv_close.setOnClickListener { finish() }
        et_search.setOnEditorActionListener{ _: TextView?, i: Int, _: KeyEvent? ->
            if (i == EditorInfo.IME_ACTION_SEARCH){
            // 搜索功能在这里实现
            val key = et_search.text.toString().trim()
            if (key.isNotEmpty()) {
                // Empties the grid at once so old results are not shown while the new request is
                // pending.
                alist?.clear()
                madapter?.notifyDataSetChanged()
                // A new keyword starts again from the first page, and refresh and load-more follow it.
                page = 0
                intent.putExtra("keywordIID", key)
                getSearchResult(key)
            } else {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show()
            }
            // Returning true consumes the search action; any other editor action returns false and
            // keeps its default handling.
            return@setOnEditorActionListener true}
            return@setOnEditorActionListener false
        }
        val key = intent.getStringExtra("keywordIID")
        sm_rf.setRefreshHeader(ClassicsHeader(this))
        // Pull-to-refresh and load-more use the last searched keyword, kept in the intent.
        sm_rf.setOnRefreshListener {
            page = 0
            getSearchResult(intent.getStringExtra("keywordIID"))
            // The refresh indicator closes after a fixed 1000 ms delay, not when the response
            // arrives.
            sm_rf.finishRefresh(1000)
        }
        sm_rf.setOnLoadMoreListener {
            // The page advances before the request; a failed load rolls it back, an empty one
            // does not.
            page ++
            getSearchResult(intent.getStringExtra("keywordIID"))
            sm_rf.finishLoadMore(1000)
        }
        getSearchResult(key)
    }

    private fun getSearchResult(key:String?){
        val server = RetrofitItem.getItem().create(HServer::class.java)
        // The request runs on the IO scheduler and results arrive on the main thread, where
        // showList touches the views. A null key throws here because of the non-null assertion.
        server.search(Constant.version,"1",key!!,page,size).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Observer<TypeVideoListModel>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    // Every request comes through here, so onDestroy can cancel any that are still
                    // running.
                    disposables.add(d)
                }

                // Only a code of 200 with at least one item reaches showList; anything else leaves
                // the grid unchanged.
                override fun onNext(t: TypeVideoListModel) {
                    if(t.code==200){
                        val info = t.info
                        if (info.ty.size>0){
                            showList(info.ty)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // Undoes the load-more increment; a failed first page stays at 0.
                    if (page > 0) page--
                    Toast.makeText(this@SearchActivity, "加载失败，检查网络，稍后再试", Toast.LENGTH_SHORT).show()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    // On page 0 a new layout manager and adapter replace whatever was shown. On later pages items
    // are added only when a non-empty list and an adapter already exist; otherwise they are
    // dropped.
    private fun showList(ty:List<TypeVideoListModel.InfoBean.TyBean>){
        try {
            if (rcylist!=null){
                if (page==0){
                    rcylist.layoutManager=GridLayoutManager(this,3)
                    alist = ty as ArrayList<TypeVideoListModel.InfoBean.TyBean>
                    madapter= MovieListAdapter(this,alist)
                    rcylist.adapter=madapter
                }else{
                    if (alist!=null&&alist!!.isNotEmpty()&&madapter!=null){
                        alist!!.addAll(ty)
                        madapter!!.notifyDataSetChanged()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
