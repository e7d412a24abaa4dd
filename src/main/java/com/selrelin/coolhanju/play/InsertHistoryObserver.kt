/*
 * An Observer for the history upload whose four callbacks all do nothing, so neither the returned
 * Scode nor an error reaches the user.
 */
package com.selrelin.coolhanju.play

import com.selrelin.coolhanju.bean.Scode
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 上传播放历史的结果；历史只在后台记录，结果不提示
 */
class InsertHistoryObserver : Observer<Scode> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: Scode) {
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
