package com.selrelin.coolhanju.play

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.bean.Constant
import com.selrelin.coolhanju.bean.OneHistory
import com.selrelin.coolhanju.bean.Scode
import com.selrelin.coolhanju.bean.ToDownList
import com.selrelin.coolhanju.bean.VinfoModel
import com.selrelin.coolhanju.common.RetrofitItem
import com.selrelin.coolhanju.csadapter.DownloadListAdapter
import com.selrelin.coolhanju.csadapter.PlayListAdapter
import com.selrelin.coolhanju.service.HServer
import com.selrelin.coolhanju.utils.CustomTimeUtils
import com.selrelin.coolhanju.utils.QuanxianUitls
import com.selrelin.coolhanju.utils.SItemDec
import com.selrelin.coolhanju.utils.Sputils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import me.shaohui.bottomdialog.BottomDialog

/**
 * Shows the details of the item whose id arrives in the "vvvid" extra. It fetches them once in
 * onCreate, then builds the description, episode list and the favourite, report, cast and download
 * actions from the response. It also receives the download selection back through getDlist.
 */
class InfoMovieActivity : AppCompatActivity(), DownloadListAdapter.OnDlisChangeListener {
    private var playListAdapter: PlayListAdapter? = null
    /**
     * vid stays 0 when the extra is missing. isAdaptered turns true only once showPlayList has
     * built the adapters, which tells onResume that the list can take history.
     */
    private var downloadListAdapter: DownloadListAdapter? = null; var vid = 0; var isAdaptered = false
    /**
     * Replaced whole by getDlist each time the download adapter reports a new selection.
     */
    private var dselectlist = ArrayList<ToDownList>()
    // The details and history still on their way when the screen closes are disposed.
    private val disposables = CompositeDisposable()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_movie)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // A missing extra gives 0, and that id is still requested.
        vid = intent.getIntExtra("vvvid", 0)
        getvInfo(vid)
    }

    private fun getvInfo(vid: Int) {
        val item = RetrofitItem.getItem().create(HServer::class.java)
        // The request runs on the io scheduler and its result is handled on the main thread, so
        // views can be touched in onNext.
        item.vidif(Constant.version, "1", vid.toString())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VinfoModel> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(pd: VinfoModel) {
                    // Only a 200 code with at least one entry in info.pd fills the screen; any
                    // other response leaves it empty with no message.
                    if (pd.code == 200) {
                        if (pd.info.pd.size > 0) {
                            showInfo(pd)
                        }
                    }
                }

                // Network and parsing errors are shown, leaving the screen without data.
                override fun onError(e: Throwable) {
                    Toast.makeText(this@InfoMovieActivity, "加载失败，检查网络，稍后再试", Toast.LENGTH_SHORT).show()
                }

            })
    }

    private fun showInfo(pd: VinfoModel) {
        if (pd.info.ifX.v_spic.length > 0) {
            Glide.with(this).load(pd.info.ifX.v_spic).into(findViewById<ImageView>(R.id.ivbg))

        } else {
            Glide.with(this).load(pd.info.ifX.v_spic).into(findViewById<ImageView>(R.id.ivbg))
        }

        findViewById<TextView>(R.id.m_name).setText(pd.info.ifX.v_name)
        // v_douban is turned into text with toString before it is set.
        findViewById<TextView>(R.id.douban).setText(pd.info.ifX.v_douban.toString())
        findViewById<TextView>(R.id.yanyuan).setText(pd.info.ifX.v_actor)
        findViewById<TextView>(R.id.tags).setText(pd.info.ifX.v_reek)
        // A v_state of 0 shows the finished label; any other number is appended to the prefix, so
        // 12 reads as "更新至12".
        if (pd.info.ifX.v_state == 0) {
            findViewById<TextView>(R.id.tv_state).setText(
                "完结"
            )
        } else {
            findViewById<TextView>(R.id.tv_state).setText("更新至" + pd.info.ifX.v_state)
        }
        // v_addtime goes through CustomTimeUtils with the yyyy-MM-dd pattern.
        findViewById<TextView>(R.id.tv_add_time).setText(
            CustomTimeUtils.getDateToString(
                pd.info.ifX.v_addtime, "yyyy-MM-dd"
            )
        )

        // Tapping the link lifts the line limit and swaps in the full v_des as plain text, which
        // drops this span with it.
        val myClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                findViewById<TextView>(R.id.tv_des).maxLines = 999
                findViewById<TextView>(R.id.tv_des).text = pd.info.ifX.v_des
            }

            override fun updateDrawState(ds: TextPaint) {
                // Takes the link colour and drops the underline.
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }
        // Long descriptions are cut short and end in a link that expands the full text
        if (pd.info.ifX.v_des.length > 250) {
            // A 300-character description, for example, keeps its first 245 characters and gains
            // the 4-character link text, so both spans cover positions 245 to 249.
            var des = pd.info.ifX.v_des.substring(0, 245)
            var more = if (pd.info.ifX.v_des.length > 250) {
                "[详情]"
            } else ""
            val spannableStringBuilder = SpannableStringBuilder(
                des + more
            )
            spannableStringBuilder.setSpan(
                myClickableSpan, des.length,
                (des + more).length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            // A black ForegroundColorSpan is laid over the same range as the clickable span.
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(Color.parseColor("#000000")),
                des.length,
                (des + more).length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )

            findViewById<TextView>(R.id.tv_des).text = spannableStringBuilder
            // LinkMovementMethod is what passes taps on to the ClickableSpan; without it the link
            // text is not clickable.
            findViewById<TextView>(R.id.tv_des).movementMethod = LinkMovementMethod.getInstance()
        } else {
            findViewById<TextView>(R.id.tv_des).text = pd.info.ifX.v_des
        }
        // The play list must exist before qhistory answers, since the history result is applied to
        // playListAdapter.
        showPlayList(pd)
        // Uses v_id from the response, while onResume later queries with the vid from the intent.
        qhistory(pd.info.ifX.v_id)
        findViewById<LinearLayout>(R.id.ll_fav).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toFav(pd)
            }
        })
        findViewById<LinearLayout>(R.id.ll_report).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toReport(pd)
            }
        })
        findViewById<LinearLayout>(R.id.ll_touping).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toTping()
            }

        })
        findViewById<LinearLayout>(R.id.ll_xz).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toDownload(pd)
            }

        })
    }

    private fun toDownload(pd: VinfoModel) {
        QuanxianUitls.querypre(this)
        // The sheet is closed by a tap outside it and dims what lies behind it only by 0.1.
        var downdialog = BottomDialog.create(supportFragmentManager)
        downdialog.setViewListener(DownloadViewListener(this, pd, downdialog))
            .setLayoutRes(R.layout.item_down_list)
            .setDimAmount(0.1f)
            .setCancelOutside(true)
            .setTag("BottomDialog")
            .show()
    }

    private fun toTping() {
        Toast.makeText(this, "暂未开放,敬请期待", Toast.LENGTH_SHORT).show()
    }

    private fun toReport(pd: VinfoModel) {
        // The EditText goes to ReportSubmitListener together with pd, so the typed text is read
        // when the submit button is pressed.
        val editText = EditText(this)
        editText.hint = "请输入具体问题描述，比如缺少集数，无法观看或其他建议"
        val builder = AlertDialog.Builder(this)
        builder.setTitle("输入问题描述").setView(editText)
        builder.setPositiveButton("提交", ReportSubmitListener(this, editText, pd))
        builder.setNegativeButton("取消", ReportCancelListener)
        builder.show()
    }

    private fun toFav(pd: VinfoModel) {

        // Falls back to an empty string when no ucode is stored, and that value is sent as is.
        val ucode = Sputils.getString(Constant.ucodesp, "", this)
        val item = RetrofitItem.getItem().create(HServer::class.java)
        item.insertFav(Constant.version, "1", ucode, pd.info.ifX.v_id.toString())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Scode> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: Scode) {
                    // 200 reports a new favourite, 201 one already saved, and every other code a
                    // failure.
                    when (t.code) {
                        200 -> Toast.makeText(
                            this@InfoMovieActivity,
                            "收藏成功",
                            Toast.LENGTH_SHORT
                        ).show()
                        201 -> Toast.makeText(this@InfoMovieActivity, "已收藏", Toast.LENGTH_SHORT)
                            .show()
                        else -> Toast.makeText(
                            this@InfoMovieActivity,
                            "收藏失败，请确认网络，或重新安装",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // Request errors are reported as a failure, as non-200 codes in onNext are.
                override fun onError(e: Throwable) {
                    Toast.makeText(this@InfoMovieActivity, "收藏失败，请确认网络，或重新安装", Toast.LENGTH_SHORT).show()
                }

            })
    }

    private fun qhistory(vid: Int) {

        // Same stored ucode lookup as toFav.
        val ucode = Sputils.getString(Constant.ucodesp, "", this)
        val item = RetrofitItem.getItem().create(HServer::class.java)
        item.oneHis(Constant.version, "1", ucode, vid.toString())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<OneHistory> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onComplete() {

                }

                override fun onNext(t: OneHistory) {
                    when (t.code) {
                        // A 200 code passes the history to the adapter to mark its position; the
                        // catch absorbs the exception if playListAdapter is still null. Other
                        // codes and errors are ignored.
                        200 -> try {
                            playListAdapter!!.setHposition(t)
                            playListAdapter!!.notifyDataSetChanged()
                        } catch (e: Exception) {

                        }

                    }
                }

                override fun onError(e: Throwable) {

                }

            })
    }

    private fun showPlayList( pd:VinfoModel) {
        // Only the first entry of info.pd supplies episodes; both adapters share its link list,
        // cast to ArrayList.
        if (pd.info.pd.isNotEmpty() && pd.info.pd.size > 0) {

            // Two columns per row.
            val gridLayoutManager = GridLayoutManager(this, 2)
            findViewById<RecyclerView>(R.id.play_list).layoutManager = gridLayoutManager
            // The play adapter is also given v_id, v_name and v_pic alongside the link list.
            playListAdapter = PlayListAdapter(
                this,pd.info.pd[0].link as ArrayList<VinfoModel.InfoBean.PdBean.LinkBean>,pd.info.ifX.v_id,pd.info.ifX.v_name,pd.info.ifX.v_pic)
            downloadListAdapter = DownloadListAdapter(this,pd.info.pd[0].link as ArrayList<VinfoModel.InfoBean.PdBean.LinkBean>)

            findViewById<RecyclerView>(R.id.play_list).adapter = playListAdapter
            findViewById<RecyclerView>(R.id.play_list).addItemDecoration(SItemDec(15, 2))
            // Set last, so history refreshes start only once the adapter exists.
            isAdaptered = true
        }

    }
    override fun onResume() {
        super.onResume()
        try {
            // isAdaptered is still false on the first resume, because the details arrive in a
            // later main-thread callback; returning to the screen afterwards refreshes the history
            // mark.
            if (isAdaptered) {
                qhistory(vid)
            }
        } catch (e: Exception) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes each request added in onSubscribe, so no callback touches views after the
        // activity is gone.
        disposables.clear()
    }

    override fun getDlist(dlist: ArrayList<ToDownList>) {
        // Keeps the list passed in by DownloadListAdapter.
        dselectlist = dlist
    }
}
