/*
 * Turns the user's selected episodes into Android DownloadManager requests. downlist reads the
 * prefix of each entry's url to pick a route. Some routes strip the prefix and download directly.
 * Others first resolve a real link through a VServer call whose result arrives on the main thread.
 * Every route ends in download, which saves to Movies/vName/filename.mp4 unless that file already
 * exists. The activity given to the constructor supplies the download service and every toast.
 */
package com.selrelin.coolhanju.utils

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.widget.Toast

import com.selrelin.coolhanju.bean.LinkModel
import com.selrelin.coolhanju.bean.ToDownList
import com.selrelin.coolhanju.bean.VizlModel
import com.selrelin.coolhanju.common.RetrofitItem
import com.selrelin.coolhanju.play.InfoMovieActivity
import com.selrelin.coolhanju.service.VServer

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

class DtvUtils {
    private val infoMovieActivity: InfoMovieActivity
    /**
     * Episodes to fetch; each entry is handled once per downlist call, in list order.
     */
    private val dselectlist: ArrayList<ToDownList>
    /**
     * Used both as the subfolder under Movies and as the start of the notification title.
     */
    val vName: String


    constructor(infoMovieActivity: InfoMovieActivity, dselectlist: ArrayList<ToDownList>, vName: String) {
        this.infoMovieActivity = infoMovieActivity
        this.dselectlist = dselectlist
        this.vName = vName
    }

    /**
     * 移动到相应的源自己的接口进行检索
     */
    @SuppressLint("CheckResult")
    public  fun downlist() {

        // Direct routes are queued during this loop, but resolved routes are queued later as their
        // responses arrive, so the queue order can differ from the list order.
        dselectlist.forEach {
            if (it.url.startsWith("gwzl")) {
                // The marker is stripped, and the rest is used unchanged as the download URL.
                val url = it.url.replace("gwzl", "")
                download(vName, it.filename, url)
            } else if (it.url.startsWith("ydzl") || it.url.startsWith("ydweb")) {//移动湿

                // Both markers are removed, so either prefix leaves the same id for the ydzl
                // lookup.
                val url = it.url.replace("ydzl", "").replace("ydweb", "")

                // The lookup runs on the io scheduler and delivers to the main thread, where the
                // Toast and DownloadManager calls are made.
                RetrofitItem.getItem().create(VServer::class.java).ydzl(url)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<LinkModel> {
                            override fun onComplete() {

                            }

                            override fun onSubscribe(d: Disposable) {

                            }

                            // A failed lookup skips that episode with the same toast as a link
                            // that can't be downloaded.
                            override fun onError(e: Throwable) {
                                Toast.makeText(infoMovieActivity, it.filename + "无法下载，请在线观看或反馈", Toast.LENGTH_SHORT).show()
                            }

                            override fun onNext(t: LinkModel) {
                                // An empty link is dropped without a toast, unlike a failed
                                // lookup.
                                if (t.link.isNotEmpty()) {
                                    download(vName, it.filename, t.link)

                                }
                            }
                        })
            } else if (it.url.startsWith("gdapi")) {//高端湿
                val url = it.url.replace("gdapi", "")
                RetrofitItem.getItem().create(VServer::class.java).gduc(url)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<LinkModel> {
                            override fun onComplete() {

                            }

                            override fun onSubscribe(d: Disposable) {

                            }

                            override fun onError(e: Throwable) {
                                Toast.makeText(infoMovieActivity, it.filename + "无法下载，请在线观看或反馈", Toast.LENGTH_SHORT).show()
                            }

                            override fun onNext(t: LinkModel) {
                                if (t.link.isNotEmpty()) {
                                    download(vName, it.filename, t.link)
                                }
                            }
                        })
            } else if (it.url.startsWith("viweb")) {
                var url = it.url.replace("viweb", "")
                // The remaining text is the video id. It goes into the query of a fixed address
                // and is downloaded without a lookup.
                url = "http://video.example/videoid/?vid=$url"
                download(vName, it.filename, url)

            } else if (it.url.startsWith("vizl")) {
                //使用下载链接而不是播放链接
                var url = it.url.replace("vizl", "")
                RetrofitItem.getItem().create(VServer::class.java).vizl(url, "real")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<VizlModel> {
                            override fun onComplete() {

                            }

                            override fun onSubscribe(d: Disposable) {

                            }

                            override fun onError(e: Throwable) {
                                Toast.makeText(infoMovieActivity, it.filename + "无法下载，请在线观看或反馈", Toast.LENGTH_SHORT).show()
                            }

                            override fun onNext(t: VizlModel) {
                                // The last entry of the returned list is used; e.g. with three
                                // entries, link[2].download_url is downloaded. An empty list is
                                // dropped without a toast.
                                if (t.link.size > 0) {
                                    download(vName, it.filename, t.link[t.link.size - 1].download_url)
                                }
                            }
                        })
            } else if (it.url.contains("mp4")) {
                download(vName, it.filename, it.url)
            } else {
                // A url that matches no route only gets this toast.
                Toast.makeText(infoMovieActivity, it.filename + "无法下载，请在线观看或反馈", Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * 下载
     * @param dir 子目录名
     * @param filename 文件名（不含扩展名）
     * @param url 下载链接
     */
    public  fun download(dir: String, filename: String, url: String) {
        //开启下载服务
        Log.e("test", "downloadurl==" + url);
        // DownloadManager.Request throws for a URI that is not HTTP or HTTPS, and any exception in
        // this block ends in the toast below.
        try {


            // e.g. dir "Show" and filename "E01" give "Show/E01.mp4", relative to the public
            // Movies directory.
            val mFileName = dir + "/" + filename + ".mp4"
            val manager = infoMovieActivity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            //使用DownloadManager.Request 指定下载链接
            val request = DownloadManager.Request(Uri.parse(url))
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The title joins dir and filename with no separator, e.g. "ShowE01".
            request.setTitle(dir + filename)
            //下载到公共Movies目录下的 dir/filename.mp4
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), mFileName)
            // An existing file blocks a second download of the same episode until it is deleted.
            if (file.exists()) {
                Toast.makeText(infoMovieActivity, "已下载该文件，删除后可重新下载", Toast.LENGTH_SHORT).show()
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, mFileName)
                //设置下载的类型，apk,mp4....
                request.setMimeType("video/mp4")
                //将下载的请求放入队列
                manager.enqueue(request)
            }
        } catch (e: Exception) {
            Toast.makeText(infoMovieActivity, "下载启动失败，尝试授予下载权限后再试或进行在线观看", Toast.LENGTH_SHORT).show()
        }

    }


}
