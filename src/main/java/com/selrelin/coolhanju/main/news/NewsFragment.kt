/*
 * Shows a paged news list with pull-to-refresh and load-more. page and size are sent with each
 * news request. A refresh sets page to 0 and a load-more raises it by one, each before getNews
 * runs. Answers arrive on the main thread, where showList either builds a new adapter over the
 * returned list for page 0 or appends to the existing list for later pages. A failed request
 * lowers page again, so the same page is asked for next time.
 */
package com.selrelin.coolhanju.main.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.bean.Constant
import com.selrelin.coolhanju.bean.NewsModel
import com.selrelin.coolhanju.common.RetrofitItem
import com.selrelin.coolhanju.csadapter.NewsAdapter
import com.selrelin.coolhanju.service.HServer
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

/**
 * Argument keys written by newInstance and read back in onCreate.
 */
internal const val ARG_PARAM1 = "param1"
internal const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [NewsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class NewsFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Backs the adapter. For page 0 it is the list object from the response itself, and later
     * pages are appended into it.
     */
    private var alist: ArrayList<NewsModel.InfoBean.NewsBean>? = null
    private var madapter: NewsAdapter? = null;
    /**
     * Sent as it is with each request; 0 marks the first page, which rebuilds the list instead of
     * appending.
     */
    var page: Int = 0;
    var size: Int = 8;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SmartRefreshLayout>(R.id.sm_rfnews)
            .setRefreshHeader(ClassicsHeader(context));
        requireView().findViewById<SmartRefreshLayout>(R.id.sm_rfnews).setOnRefreshListener(
            object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting page before getNews makes showList build a fresh adapter instead
                    // of appending.
                    page = 0;
                    getNews();
                    // finishRefresh(1000) ends the refresh animation after a fixed delay of 1000
                    // ms, not when the answer arrives.
                    requireView().findViewById<SmartRefreshLayout>(R.id.sm_rfnews).finishRefresh(1000);
                }
            }
        )
        requireView().findViewById<SmartRefreshLayout>(R.id.sm_rfnews).setOnLoadMoreListener(
            object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // page is raised before the request so showList sees a nonzero page and
                    // appends; after the first load, for example, page goes from 0 to 1.
                    page++;
                    getNews();
                    requireView().findViewById<SmartRefreshLayout>(R.id.sm_rfnews).finishLoadMore(1000);

                }

            }
        )
        getNews();
    }

    private fun getNews() {

        val api = RetrofitItem.getItem().create(HServer::class.java)
        // page and size are read when the call is built, while showList reads page again when the
        // answer arrives.
        api.news(Constant.version, "1", page, size)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<NewsModel> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: NewsModel) {
                    if (t.code == 200) {
                        // An empty page adds nothing, and page keeps its raised value.
                        if (t.info.news.size > 0) {
                            showList(t.info.news)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // The page that failed is asked for again by the next load-more.
                    if (page > 0) page--
                    Toast.makeText(context, "加载失败，检查网络，稍后再试", Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {

                }
            })

    }

    /**
     * Chooses by the current page. 0 sets a new layout manager, list and adapter; any other value
     * appends to alist and redraws the whole list with notifyDataSetChanged.
     */
    private fun showList(news: List<NewsModel.InfoBean.NewsBean>?) {
        // Any exception here is caught and ignored, including the one requireView() throws once
        // the view is gone.
        try {
            if (requireView().findViewById<RecyclerView>(R.id.rcylistnews) != null) {
                if (page == 0) {
                    val rcylistnews = requireView().findViewById<RecyclerView>(R.id.rcylistnews)
                    rcylistnews.layoutManager = LinearLayoutManager(context)
                    // The cast holds only when the parsed list is an ArrayList, which Gson builds
                    // for List fields.
                    alist = news as ArrayList<NewsModel.InfoBean.NewsBean>
                    madapter = NewsAdapter(context!!, alist!!)
                    requireView().findViewById<RecyclerView>(R.id.rcylistnews)
                        .setAdapter(madapter)
                } else {
                    // Items are appended only when an earlier page 0 load left a non-empty list
                    // and an adapter; otherwise they are not shown.
                    if (!alist!!.isEmpty() && madapter != null) {
                        alist!!.addAll(news!!)
                        madapter!!.notifyDataSetChanged()
                    }
                }
            }
        } catch (ex: Exception) {

        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment NewsFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            NewsFragment().apply {
                // The Bundle is kept as the fragment's arguments and survives recreation, and
                // onCreate reads both strings back from it.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
