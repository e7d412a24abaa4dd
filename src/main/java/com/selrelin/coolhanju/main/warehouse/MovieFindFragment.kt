/*
 * Shows one type-and-year listing as a three-column grid that fills page by page from the server.
 * getTypeData asks for page number page with size items, and showList replaces the whole list when
 * page is 0 but appends otherwise, so every path that starts over sets page to 0 before calling
 * it. Pull-to-refresh, load-more and setPosition all lead into getTypeData, and onDestroyView
 * disposes any request still open.
 */
package com.selrelin.coolhanju.main.warehouse

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.bean.Constant
import com.selrelin.coolhanju.bean.TypeVideoListModel
import com.selrelin.coolhanju.common.RetrofitItem
import com.selrelin.coolhanju.csadapter.MovieListAdapter
import com.selrelin.coolhanju.service.HServer
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"


class MovieFindFragment : Fragment() {

    private var param1: String? = null
    private var param2: String? = null

    /**
     * Type and year sent with every request; onCreate replaces these defaults with the arguments
     * from newInstance, and setPosition replaces tid.
     */
    var tid:String="1"
    var yid:String="2019"
    /**
     * Zero-based index of the page last asked for; load-more raises it before the request and a
     * failure lowers it again.
     */
    var page=0
    var size=18
    /**
     * Items on screen, the list handed to the adapter in showList; null until a first page has
     * been shown.
     */
    private var alist:ArrayList<TypeVideoListModel.InfoBean.TyBean>?=null
    private var madapter:MovieListAdapter?=null
    // Pages still on their way when the view goes are disposed.
    private val disposables = CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
            tid=param1!!
            yid=param2!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_movie_find, container, false)
    }
    // Switches to another type: clears the shown list and reloads from the first page
    fun setPosition(tid:String){
        this.tid=tid
        page=0
        try {
            // Before any first page has arrived, alist and madapter are null, so this throws and
            // the catch goes straight on to the reload.
            alist!!.clear()
            madapter!!.notifyDataSetChanged()
        }catch (ex:Exception){

        }
        getTypeData()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SmartRefreshLayout>(R.id.sm_rf).setRefreshHeader(ClassicsHeader(context))
        // Refresh resets to page 0, so showList replaces the list rather than appending to it.
        view.findViewById<SmartRefreshLayout>(R.id.sm_rf).setOnRefreshListener {refreshLayout->
            page=0
            getTypeData()
            // Runs right after the request starts, so the header closes after one second whether
            // or not the answer has come.
            view.findViewById<SmartRefreshLayout>(R.id.sm_rf).finishRefresh(1000)
        }
        // Example: after a first page of 18 items, load-more sets page to 1 and the answer is
        // appended; if it fails, onError puts page back to 0 and the next load-more asks for page
        // 1 again.
        view.findViewById<SmartRefreshLayout>(R.id.sm_rf).setOnLoadMoreListener { refreshLayout ->
            page++
            getTypeData()
            view.findViewById<SmartRefreshLayout>(R.id.sm_rf).finishLoadMore(1000)
        }
        getTypeData()
    }

    private fun getTypeData() {
        // Results arrive on the main thread; a request still open when the view goes is disposed.
        RetrofitItem.getItem().create(HServer::class.java).typelist(Constant.version,"1",tid,yid,page,size)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<TypeVideoListModel> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: TypeVideoListModel) {
                    // Only a code of 200 with at least one item changes the list; an empty page
                    // leaves both the list and page as they are.
                    if (t.code == 200) {
                        if (t.info.ty.size > 0) {
                            showList(t.info.ty)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // The page that failed is asked for again by the next load-more.
                    if (page > 0) page--
                    Toast.makeText(context, "加载失败，检查网络，稍后再试", Toast.LENGTH_SHORT).show()
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes the open requests but keeps the container usable, so requests from the
        // next view can still be added.
        disposables.clear()
    }

    private fun showList(ty: List<TypeVideoListModel.InfoBean.TyBean>) {
        try {
            // requireView throws once the view is gone; the catch then drops the page.
            if(requireView().findViewById<RecyclerView>(R.id.rcylist)!=null){
                if(page==0){
                    // A new layout manager and adapter are set for each first page, so a refresh
                    // or type change starts from the top of the grid.
                    requireView().findViewById<RecyclerView>(R.id.rcylist).layoutManager= GridLayoutManager(context,3)
                    alist= ty as ArrayList<TypeVideoListModel.InfoBean.TyBean>
                    madapter = MovieListAdapter(activity as Activity, alist)
                    requireView().findViewById<RecyclerView>(R.id.rcylist).adapter=madapter
                }else{
                     // Appending needs an earlier first page: with no list or adapter yet, a later
                     // page is dropped.
                     if(alist!!.isNotEmpty()&&madapter!=null){
                         alist!!.addAll(ty)
                         madapter!!.notifyDataSetChanged()
                     }

                }
            }
        }catch (e:Exception){

        }
    }

    companion object {

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            MovieFindFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
