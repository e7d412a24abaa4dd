/*
 * Shows the home screen: a search box that opens SearchActivity with the trimmed keyword, and a
 * list filled from one home-info request made when the view is created. The request runs on an IO
 * thread and its answer arrives on the main thread. Its Disposable goes into a CompositeDisposable
 * that is cleared in onDestroyView. Only an answer with code 200 and a non-empty hhj list reaches
 * showInfos, which sets up the RecyclerView with a HomeAdapter; any failure shows a toast.
 */
package com.selrelin.coolhanju.main.home

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.bean.Constant
import com.selrelin.coolhanju.bean.HomeModel
import com.selrelin.coolhanju.common.RetrofitItem
import com.selrelin.coolhanju.csadapter.HomeAdapter
import com.selrelin.coolhanju.main.MainActivity
import com.selrelin.coolhanju.search.SearchActivity
import com.selrelin.coolhanju.service.HServer

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class HomeFragment : Fragment() {
    // The home info still on its way when the view goes is disposed, so no answer reaches a view
    // that is gone.
    private val disposables = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is set and the home info fetched on every view creation, so coming back
        // from the back stack asks for the data again.
        requireView().findViewById<EditText>(R.id.et_search)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the IME search action is handled; returning false for other actions
                    // leaves them to the EditText's default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        //判断搜索内容是否为空
                        val etSearch = requireView().findViewById<EditText>(R.id.et_search)
                        // Whitespace-only input trims to empty and is refused with a toast; for
                        // example, "  abc " is sent as "abc" under the extra key keywordIID.
                        val trim = etSearch.text.toString().trim()
                        if (trim.isNotEmpty()) {
                            val intent = Intent(this@HomeFragment.context, SearchActivity::class.java)
                            intent.putExtra("keywordIID", trim)
                            startActivity(intent)
                        }
                        else{
                            Toast.makeText(this@HomeFragment.context, "请输入内容",Toast.LENGTH_SHORT).show();
                        }
                        // True consumes the search action, whether or not an activity was started.
                        return true
                    }
                    return false
                }
            })

        gethomeinfo();
    }

    private fun gethomeinfo() {

        // A new service proxy is made for each call from the shared Retrofit instance.
        val api = RetrofitItem.getItem().create(HServer::class.java)
        api.hinfo(Constant.version, "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<HomeModel> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: HomeModel) {
                    // Any other code, or an empty hhj list, leaves the list as it was and tells
                    // the user nothing.
                    if (t.code == 200) {
                        if (t.info.hhj.size > 0) {
                            showInfos(t)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // Network and response-parsing errors both end here; the list is left
                    // unchanged.
                    Toast.makeText(this@HomeFragment.context, "加载失败，检查网络，稍后再试", Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {

                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() cancels a request still in flight but keeps the container usable, so the next
        // onViewCreated can add a new one; dispose() would cancel every later add at once.
        disposables.clear()
    }

    private fun showInfos(t: HomeModel) {
        // Each call sets a new LinearLayoutManager and HomeAdapter. The cast needs the hosting
        // activity to be a MainActivity, or it throws ClassCastException.
        val rlist = requireView().findViewById<RecyclerView>(R.id.rlist)
        rlist.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rlist)
            .setAdapter(HomeAdapter(activity as MainActivity, t))

    }
}
