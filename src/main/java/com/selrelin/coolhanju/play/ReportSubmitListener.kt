/*
 * Two button handlers for a feedback dialog. ReportSubmitListener reads the EditText, sends its
 * text with the video's id to HServer.inssay on the IO scheduler and shows a result toast on the
 * main thread. ReportCancelListener only dismisses.
 */
package com.selrelin.coolhanju.play

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Toast
import com.selrelin.coolhanju.bean.Constant
import com.selrelin.coolhanju.bean.Scode
import com.selrelin.coolhanju.bean.VinfoModel
import com.selrelin.coolhanju.common.RetrofitItem
import com.selrelin.coolhanju.service.HServer
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 提交反馈：把输入的问题描述连同视频 id 发到 /inssay/，空内容不提交
 */
class ReportSubmitListener(
    private val activity: InfoMovieActivity,
    private val editText: EditText,
    private val pd: VinfoModel
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // trim makes input of only spaces count as empty, and also strips the edges from the text
        // that is sent.
        val errtxt = editText.text.toString().trim()
        if (errtxt.isEmpty()) {
            Toast.makeText(activity, "请输入内容", Toast.LENGTH_SHORT).show()
            return
        }
        // Constant.version and the literal "1" go first, then v_id as a string, then the trimmed
        // text.
        RetrofitItem.getItem().create(HServer::class.java).inssay(Constant.version, "1", pd.info.ifX.v_id.toString(), errtxt)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Scode> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Scode) {
                    // Only code 200 counts as success; any other code gives the same failure toast
                    // as a network error in onError.
                    if (t.code == 200) {
                        Toast.makeText(activity, "反馈成功，感谢支持", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity, "反馈失败，请稍后再试", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    Toast.makeText(activity, "反馈失败，请稍后再试", Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {
                }
            })
    }
}

/**
 * 取消反馈：关闭对话框
 */
object ReportCancelListener : DialogInterface.OnClickListener {
    /**
     * dismiss is skipped when dialog is null.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
