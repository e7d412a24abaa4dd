/*
 * Plays the episodes of one show in a single ExoPlayer, working out each episode's media source
 * from a tag at the start of its link. The PlayModel from the intent holds the episode list and
 * the current index cpos. startToDoInfo reads the link at cpos, vlinkjx strips the tag and picks a
 * type, and tpJxPlay does one of three things: it prepares the player at once, asks a server for a
 * link, or loads a hidden WebView and waits for a matching resource URL. The type that succeeded
 * is kept in dataType; for types 3 to 5 the quality URLs are kept too, so the quality menu can
 * rebuild the source at the same position. Pausing sends a history record.
 */
package com.selrelin.coolhanju.play

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.bean.Constant
import com.selrelin.coolhanju.bean.LinkModel
import com.selrelin.coolhanju.bean.PlayModel
import com.selrelin.coolhanju.bean.ViMpdModel
import com.selrelin.coolhanju.bean.VizlModel
import com.selrelin.coolhanju.bean.YandexM3u8
import com.selrelin.coolhanju.common.RetrofitItem
import com.selrelin.coolhanju.service.VServer
import com.selrelin.coolhanju.utils.Sputils
import com.zaaach.toprightmenu.MenuItem
import com.zaaach.toprightmenu.TopRightMenu
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds the player and the state of the episode being played; its fields are written from Rx
 * observers on the main thread and from WebViewClient callbacks.
 */
class PlayActivity : AppCompatActivity() {
    /**
     * Read from the "pmodel" extra in onCreate; the next and previous buttons change its cpos in
     * place, so this object always says which episode is current.
     */
    var playModel: PlayModel? = null
    var showed: Boolean = false;
    /**
     * Created once in onCreate and reused for every episode and quality change; each prepare call
     * replaces the media source it plays.
     */
    var simplePlayer: SimpleExoPlayer? = null
    var dataType: Int = 0;//当前播放来源类型 0-6,只有 3、4、5 可以切换画质
    var playpos: Int = 0
    /**
     * Quality URLs for type 4, built when a master.json URL is seen; the quality menu reads them
     * only while dataType is 4.
     */
    var vimpdModel: ViMpdModel? = null
    /**
     * Quality playlists for type 3, built from the master playlist URL; the quality menu reads
     * them only while dataType is 3.
     */
    var yandexM3u8: YandexM3u8? = null
    /**
     * Server result for type 5; it is only stored when its link list is non-empty, so the quality
     * menu can always index link[0].
     */
    var vizlModel: VizlModel? = null
    // The link lookup or page parse of the episode being resolved; the next episode, or leaving
    // the screen, cancels it so that it can't prepare the player late.
    private val links = CompositeDisposable()
    /**
     * The hidden WebView of type 3 or 4; it is never added to a layout, and is kept here so the
     * next tpJxPlay and onDestroy can destroy it.
     */
    var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play)
        // The cast throws if the extra is missing or is not a PlayModel, so the screen can't open
        // without one.
        this.playModel = intent.getSerializableExtra("pmodel") as PlayModel;
        simplePlayer = ExoPlayerFactory.newSimpleInstance(this);
        var exoplayer = this.findViewById<PlayerView>(R.id.exoplayer);
        exoplayer.player = simplePlayer
        // The player must already exist here, because types 0 and 6 call prepare on it right away
        // inside tpJxPlay.
        startToDoInfo();
        simplePlayer!!.addListener(PlayerStateListener(this));
        // setNFull gets the same PlayModel object, so the cpos changes made by its buttons are
        // seen by startToDoInfo through this.playModel.
        setNFull(playModel!!)
    }

    /**
     * Wires the next, previous, back and full-screen buttons. Next and previous move cpos by one
     * within 0 to plays.size - 1 and resolve that episode again; past either end they only show a
     * toast.
     */
    private fun setNFull(playModel: PlayModel) {
        this.findViewById<ImageButton>(R.id.exo_next_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With 10 episodes, next works from cpos 0 up to cpos 8, which becomes 9; at cpos
                // 9 the check 9 < 9 fails and the toast is shown.
                if (playModel.cpos!! < playModel.plays!!.size - 1) {
                    var pbload = findViewById<ProgressBar>(R.id.pbload)
                    // The loading indicator is shown before the new episode resolves; in this file
                    // it is hidden again only when a server lookup fails.
                    pbload.visibility = View.VISIBLE;
                    playModel.cpos=playModel.cpos!!+1
                    // startToDoInfo goes on to tpJxPlay, which first cancels the previous
                    // episode's lookup or WebView.
                    startToDoInfo();
                } else {
                    Toast.makeText(this@PlayActivity, "没有了~", Toast.LENGTH_SHORT).show()
                }
            }
        })
        this.findViewById<ImageButton>(R.id.exo_prev).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // At cpos 0 there is no earlier episode, so only the toast is shown.
                if (playModel.cpos!! > 0) {
                    var pbload = findViewById<ProgressBar>(R.id.pbload)
                    pbload.visibility = View.VISIBLE;
                    playModel.cpos=playModel.cpos!!-1
                    startToDoInfo();
                } else {
                    Toast.makeText(this@PlayActivity, "没有了~", Toast.LENGTH_SHORT).show()
                }
            }
        });
        // Follows the same rule as onBackPressed: landscape goes back to portrait, and any other
        // requested orientation closes the screen.
        this.findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    finish();
                }
            }
        })
        this.findViewById<ImageButton>(R.id.exo_full).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Compares against the requested orientation, not the current one, so from an
                // unspecified request the first press always asks for landscape.
                requestedOrientation = if(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        })
    }

    /**
     * Disposing the pending lookups keeps a late server reply from calling prepare on the released
     * player, and destroying the WebView stops any page that is still loading.
     */
    override fun onDestroy() {
        super.onDestroy()
        simplePlayer!!.release()
        links.clear()
        webView?.destroy()
    }

    /**
     * Does not call super; a landscape request is turned back to portrait first, and only a second
     * press finishes the screen.
     */
    override fun onBackPressed() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            finish();
        }
    }

    /**
     * A history record is sent on every pause, which includes the pause that comes before the
     * screen is closed.
     */
    override fun onPause() {
        super.onPause()
        inserthis()
    }

    /**
     * Builds one history record from the user code stored in preferences, the current episode and
     * the player position, and posts it through VServer.inhis. Any exception in building it is
     * caught, for example a null vname or pic hitting !!, and in that case nothing is sent.
     */
    private fun inserthis() {
        try {
            var lysoftucode = Sputils.getString(Constant.ucodesp, "", this@PlayActivity);
            var vid = playModel!!.vid;
            var vname = playModel!!.vname!!;
            var pic = playModel!!.pic!!;
            var cpos = playModel!!.cpos;
            var ppos: Long = 0;
            try {
                // Position in milliseconds; if reading it throws, ppos stays 0 and the record is
                // still sent.
                ppos = simplePlayer!!.currentPosition;
            } catch (e: Exception) {
            }
            var vserver = RetrofitItem.getItem().create(VServer::class.java);
            // All values are sent as strings; vid goes through toString() and cpos through string
            // concatenation, so a null vid or cpos is sent as the text "null".
            vserver.inhis(Constant.version, "1", lysoftucode, vid.toString(), vname, pic, "" + cpos, "" + ppos)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(InsertHistoryObserver());
        } catch (e: Exception) {
        }
    }

    /**
     * Shows the title as "name-num" for the current episode and starts resolving its link. cpos
     * must be a valid index into plays, or the list lookup throws. The two menu click listeners
     * are set again on each call, and each new listener replaces the previous one.
     */
    public fun startToDoInfo() {
        this.findViewById<TextView>(R.id.name).text = playModel!!.vname + "-" + playModel!!.plays!![playModel!!.cpos!!].num
        vlinkjx(playModel!!.plays!![playModel!!.cpos!!].rlink);
        this.findViewById<TextView>(R.id.qingxidu).setOnClickListener {
            showRightMenuQxd();
        }
        this.findViewById<TextView>(R.id.sudu).setOnClickListener {
            showRightMenuSudu();
        };
    }

    /**
     * Offers five speeds; the menu position picks both the PlaybackParameters and the label text,
     * and both follow the same order.
     */
    fun showRightMenuSudu() {
        var trm = TopRightMenu(this)
        var menuitem = ArrayList<MenuItem>();
        menuitem.add(MenuItem("0.75"))
        menuitem.add(MenuItem("1.00"))
        menuitem.add(MenuItem("1.25"))
        menuitem.add(MenuItem("1.50"))
        menuitem.add(MenuItem("2.00"))
        trm.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .showIcon(false)     //不显示菜单图标
                .dimBackground(true)           //背景变暗
                .needAnimationStyle(true)   //显示动画
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)  //设置动画
                .addMenuList(menuitem) //添加菜单项
                .setOnMenuItemClickListener(object : TopRightMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(position: Int) {
                        // The pitch stays at 1.0, so only the speed changes; position 2, for
                        // example, plays at 1.25x with normal pitch.
                        var playback = when (position) {
                            0 -> PlaybackParameters(0.75f, 1.0f)
                            1 -> PlaybackParameters(1.0f, 1.0f)
                            2 -> PlaybackParameters(1.25f, 1.0f)
                            3 -> PlaybackParameters(1.5f, 1.0f)
                            4 -> PlaybackParameters(2.0f, 1.0f)
                            else -> PlaybackParameters(1.0f, 1.0f)
                        };
                        // Takes effect on the running player without preparing it again.
                        simplePlayer!!.playbackParameters = playback;
                        var arr = arrayListOf("0.75x", "1.00x", "1.25x", "1.50x", "2.00x")
                        // The label list has the same order as the menu, so position 3 shows
                        // "1.50x".
                        this@PlayActivity.findViewById<TextView>(R.id.sudu).text = (arr[position]);
                    }
                }).showAsDropDown(this.findViewById<TextView>(R.id.sudu), -30, 0)
    }

    /**
     * Switches quality only for types 3, 4 and 5. Until an episode has resolved, dataType keeps
     * its earlier value, which is 0 at first, so the toast is shown.
     */
    fun showRightMenuQxd() {
        if (this.dataType == 0 || this.dataType == 1 || this.dataType == 2 || this.dataType == 6) {
            Toast.makeText(this, "本集暂不支持选择清晰度", Toast.LENGTH_SHORT).show();
            return;
        }
        var trm = TopRightMenu(this)
        var menuitem = ArrayList<MenuItem>()
        menuitem.add(MenuItem("720P"))
        menuitem.add(MenuItem("540P"))
        menuitem.add(MenuItem("360P"))
        trm.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .showIcon(false)     //不显示菜单图标
                .dimBackground(true)           //背景变暗
                .needAnimationStyle(true)   //显示动画
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)  //设置动画
                .addMenuList(menuitem) //添加菜单项
                .setOnMenuItemClickListener(object : TopRightMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(position: Int) {
                        // Each branch saves the current position, builds a new source of the same
                        // kind from the stored URLs, prepares it, then seeks back, so playback
                        // goes on at the same point in the new quality.
                        when (dataType) {
                            3 -> {
                                var opos = simplePlayer!!.currentPosition;
                                var uri: Uri? = null;
                                // Menu positions 0, 1 and 2 map to the p720, p480 and p360
                                // playlists.
                                if (position == 0) {
                                    uri = Uri.parse(yandexM3u8!!.p720);
                                } else if (position == 1) {
                                    uri = Uri.parse(yandexM3u8!!.p480);
                                } else if (position == 2) {
                                    uri = Uri.parse(yandexM3u8!!.p360);
                                }
                                var dfds = DefaultHttpDataSourceFactory(Util.getUserAgent(this@PlayActivity, "kkuabc"));
                                var mediaSource = HlsMediaSource.Factory(dfds).createMediaSource(uri);
                                simplePlayer!!.prepare(mediaSource);
                                simplePlayer!!.seekTo(opos);
                            }
                            4 -> {
                                var uri: Uri? = null;
                                var opos = simplePlayer!!.currentPosition;
                                // Menu positions 0, 1 and 2 map to the p720, p540 and p360 URLs,
                                // which differ only in their qxd value.
                                if (position == 0) {
                                    uri = Uri.parse(vimpdModel!!.p720);
                                } else if (position == 1) {
                                    uri = Uri.parse(vimpdModel!!.p540);
                                } else if (position == 2) {
                                    uri = Uri.parse(vimpdModel!!.p360);
                                }
                                var dfds = DefaultHttpDataSourceFactory(Util.getUserAgent(this@PlayActivity, "kkuabc"));
                                var mediaSource = DashMediaSource.Factory(dfds).createMediaSource(uri);
                                simplePlayer!!.prepare(mediaSource);
                                simplePlayer!!.seekTo(opos);
                            }
                            5 -> {
                                var uri: Uri? = null;
                                var opos = simplePlayer!!.currentPosition;
                                // Picks an entry by how many links the server returned. With 4 or
                                // more links, the options take indexes 3, 2 and 0. With 3 links
                                // they take 2, 1 and 0. With 2 links they take 1, 0 and 0. With 1
                                // link, all three take index 0.
                                if (position == 0) {
                                    if (vizlModel!!.link.size >= 4) {
                                        uri = Uri.parse(vizlModel!!.link[3].download_url);
                                    } else if (vizlModel!!.link.size >= 3) {
                                        uri = Uri.parse(vizlModel!!.link[2].download_url);
                                    } else if (vizlModel!!.link.size >= 2) {
                                        uri = Uri.parse(vizlModel!!.link[1].download_url);
                                    } else if (vizlModel!!.link.size >= 1) {
                                        uri = Uri.parse(vizlModel!!.link[0].download_url);
                                    }
                                } else if (position == 1) {
                                    if (vizlModel!!.link.size >= 4) {
                                        uri = Uri.parse(vizlModel!!.link[2].download_url);
                                    } else if (vizlModel!!.link.size >= 3) {
                                        uri = Uri.parse(vizlModel!!.link[1].download_url);
                                    } else if (vizlModel!!.link.size >= 2) {
                                        uri = Uri.parse(vizlModel!!.link[0].download_url);
                                    } else if (vizlModel!!.link.size >= 1) {
                                        uri = Uri.parse(vizlModel!!.link[0].download_url);
                                    }
                                } else if (position == 2) {
                                    uri = Uri.parse(vizlModel!!.link[0].download_url);
                                }
                                var dfds = DefaultHttpDataSourceFactory(Util.getUserAgent(this@PlayActivity, "kkuabc"));
                                var mediaSource = ExtractorMediaSource.Factory(dfds).createMediaSource(uri);

                                simplePlayer!!.prepare(mediaSource);
                                simplePlayer!!.seekTo(opos);
                            }
                        }
                        // The label follows the chosen position whichever type branch ran.
                        var arr = arrayListOf("720P", "540P", "360P")
                        this@PlayActivity.findViewById<TextView>(R.id.qingxidu).text = (arr[position])
                    }
                }).showAsDropDown(this.findViewById<TextView>(R.id.qingxidu), -30, 0)
    }

    private fun vlinkjx(playlink: String) {
        if (playlink.startsWith("gwzl")) {
            tpJxPlay(playlink.replace("gwzl", ""), 0);
        } else if (playlink.startsWith("ydzl")) {
            tpJxPlay(playlink.replace("ydzl", ""), 1);
        } else if (playlink.startsWith("gdapi")) {
            tpJxPlay(playlink.replace("gdapi", ""), 2);
        } else if (playlink.startsWith("ydweb")) {
            tpJxPlay(playlink.replace("ydweb", ""), 3);
        } else if (playlink.startsWith("viweb")) {
            tpJxPlay(playlink.replace("viweb", ""), 4);
        } else if (playlink.startsWith("vizl")) {
            tpJxPlay(playlink.replace("vizl", ""), 5);
        } else {
            tpJxPlay(playlink, 6)
        }
    }

    /**
     * Starts by disposing the previous episode's server lookup and destroying its WebView, so a
     * late result for that episode can't prepare the player over this one. Types 0 and 6 prepare
     * the player at once; types 1, 2 and 5 wait for a server reply; types 3 and 4 wait for a
     * resource URL seen by a WebView. dataType changes only when a source is actually prepared.
     */
    private fun tpJxPlay(playdata: String, jxtype: Int) {
        links.clear()
        webView?.destroy()
        webView = null
        when (jxtype) {
            0 -> {//直链
                // The link is a direct media URL, so it is played as a progressive stream.
                var dfds = DefaultHttpDataSourceFactory(Util.getUserAgent(this@PlayActivity, "kkuabc"));
                var uri = Uri.parse(playdata);
                var mediaSource = ExtractorMediaSource.Factory(dfds).createMediaSource(uri);
                simplePlayer!!.prepare(mediaSource);
                // Every type resets the label to "720P", even those that can't switch quality.
                this.findViewById<TextView>(R.id.qingxidu).text = ("720P");
                dataType = 0
            }
            1 -> {//接口获取直链
                var retrofitserver = RetrofitItem.getItem().create(VServer::class.java);
                // The request runs on an IO thread and its result is delivered on the main thread,
                // where the player and views are touched.
                retrofitserver.ydzl(playdata).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<LinkModel> {
                            override fun onComplete() {
                            }

                            override fun onSubscribe(d: Disposable) {
                                // Adding the subscription to links lets the next tpJxPlay call, or
                                // onDestroy, cancel it.
                                links.add(d)
                            }

                            override fun onNext(t: LinkModel) {
                                // An empty link leaves the current playback and dataType as they
                                // were; an error from this request is shown in onError.
                                if (t.link.length > 0) {
                                    var dfds = DefaultHttpDataSourceFactory(Util.getUserAgent(this@PlayActivity, "kkuabc"));
                                    var uri = Uri.parse(t.link);
                                    var mediaSource = ExtractorMediaSource.Factory(dfds).createMediaSource(uri);
                                    simplePlayer!!.prepare(mediaSource);
                                    this@PlayActivity.findViewById<TextView>(R.id.qingxidu).text = ("720P");
                                    dataType = 1;
                                }
                            }

                            override fun onError(e: Throwable) {
                                // On failure the loading indicator is hidden and a toast is shown;
                                // the player keeps whatever source it had.
                                this@PlayActivity.findViewById<ProgressBar>(R.id.pbload).visibility = View.GONE
                                Toast.makeText(this@PlayActivity, "加载失败，检查网络，稍后再试", Toast.LENGTH_SHORT).show()
                            }
                        });

            }
            2 -> {//接口获取直链
                var retrofitserver = RetrofitItem.getItem().create(VServer::class.java);
                // Same flow as type 1, only the lookup is gduc and a non-empty reply sets dataType
                // to 2.
                retrofitserver.gduc(playdata).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<LinkModel> {
                            override fun onComplete() {
                            }

                            override fun onSubscribe(d: Disposable) {
                                links.add(d)
                            }

                            override fun onNext(t: LinkModel) {
                                if (t.link.length > 0) {
                                    var dfds = DefaultHttpDataSourceFactory(Util.getUserAgent(this@PlayActivity, "kkuabc"));
                                    var uri = Uri.parse(t.link);
                                    var mediaSource = ExtractorMediaSource.Factory(dfds).createMediaSource(uri);
                                    simplePlayer!!.prepare(mediaSource);
                                    this@PlayActivity.findViewById<TextView>(R.id.qingxidu).text = ("720P");
                                    dataType = 2;
                                }
                            }

                            override fun onError(e: Throwable) {
                                this@PlayActivity.findViewById<ProgressBar>(R.id.pbload).visibility = View.GONE
                                Toast.makeText(this@PlayActivity, "加载失败，检查网络，稍后再试", Toast.LENGTH_SHORT).show()
                            }
                        });
            }
            // Loads the page in a WebView with JavaScript and DOM storage on, and watches every
            // resource it loads; the first URL containing "master-playlist.m3u8" supplies the
            // stream.
            3 -> {//网页解析
                var webview = WebView(this);
                webView = webview
                var webSettings = webview.settings;
                webSettings.javaScriptEnabled = true
                webSettings.cacheMode = WebSettings.LOAD_DEFAULT
                webSettings.domStorageEnabled = true

                webview.webViewClient = object : WebViewClient() {
                    override fun onLoadResource(view: WebView, url: String) {
                        super.onLoadResource(view, url)
                        if (url.contains("master-playlist.m3u8")) {
                            // The WebView is destroyed as soon as the URL is found, so the page
                            // loads nothing more.
                            webview.destroy();
                            // The per-quality playlists come from rewriting the master URL's
                            // "master-playlist.m3u8" tail, e.g. ".../master-playlist.m3u8" becomes
                            // ".../720p/playlist.m3u8". The 240p entry is built but never
                            // offered in the quality menu.
                            yandexM3u8 = YandexM3u8(url.replace("master-playlist.m3u8", "720p/playlist.m3u8"), url.replace("master-playlist.m3u8", "480p/playlist.m3u8"), url.replace("master-playlist.m3u8", "360p/playlist.m3u8"), url.replace("master-playlist.m3u8", "240p/playlist.m3u8"));
                            var dfds = DefaultHttpDataSourceFactory(Util.getUserAgent(this@PlayActivity, "kkuabc"));
                            // Playback starts with the 720p playlist, and the label matches.
                            var uri = Uri.parse(yandexM3u8!!.p720);
                            var mediaSource = HlsMediaSource.Factory(dfds).createMediaSource(uri);
                            simplePlayer!!.prepare(mediaSource);
                            this@PlayActivity.findViewById<TextView>(R.id.qingxidu).text = ("720P");
                            dataType = 3;
                        }
                    }
                }
                webview.loadUrl(playdata);
            }
            4 -> {//网页解析vimeo dash
                // Loads the page in a WebView that watches its resources for two things: a URL
                // containing "fresnel.vimeocdn" makes it click the first button on the page, and a
                // URL containing "master.json" supplies the stream.
                var webview = WebView(this);
                webView = webview
                var webSettings = webview.settings;
                webSettings.javaScriptEnabled = true
                webSettings.cacheMode = WebSettings.LOAD_DEFAULT
                webSettings.domStorageEnabled = true
                webview.webViewClient = object : WebViewClient() {
                    override fun onLoadResource(view: WebView, url: String) {
                        super.onLoadResource(view, url)
                        if (url.contains("fresnel.vimeocdn")) {
                            // Runs a script that clicks the first button element in the page; it
                            // runs again each time such a resource is loaded.
                            webview.loadUrl("javascript:document.getElementsByTagName(\"button\")[0].click();")
                            webview.performClick();
                        }
                        if (url.contains("master.json")) {
                            webview.destroy();
                            // Removes "?base64_init=1", so ".../master.json?base64_init=1" becomes
                            // ".../master.json". That URL is then appended, unencoded, as the rl
                            // parameter of four URLs that differ only in qxd: 720, 540, 360 and
                            // 240.
                            var oriurl = url.replace("?base64_init=1", "");
                            vimpdModel = ViMpdModel("http://viweb.example/viweb/?qxd=720&rl=" + oriurl, "http://viweb.example/viweb/?qxd=540&rl=" + oriurl, "http://viweb.example/viweb/?qxd=360&rl=" + oriurl, "http://viweb.example/viweb/?qxd=240&rl=" + oriurl);
                            var dfds = DefaultHttpDataSourceFactory(Util.getUserAgent(this@PlayActivity, "kkuabc"));
                            var uri = Uri.parse(vimpdModel!!.p720);
                            var mediaSource = DashMediaSource.Factory(dfds).createMediaSource(uri);
                            simplePlayer!!.prepare(mediaSource);
                            this@PlayActivity.findViewById<TextView>(R.id.qingxidu).text = ("720P");
                            dataType = 4;
                        }
                    }
                }
                // Data that contains "http" is loaded as a full URL; anything else is appended to
                // a fixed base path.
                if(playdata.contains("http")){
                    webview.loadUrl(playdata);
                }else{
                    webview.loadUrl("https://video.example/video/"+playdata);
                }

            }
            5 -> {//VIZL直链
                var retrofitserver = RetrofitItem.getItem().create(VServer::class.java);
                // Asks the vizl lookup with the extra argument "real"; the reply's link list feeds
                // both the first playback and the quality menu.
                retrofitserver.vizl(playdata,"real").subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<VizlModel> {
                            override fun onComplete() {
                            }

                            override fun onSubscribe(d: Disposable) {
                                links.add(d)
                            }

                            override fun onNext(t: VizlModel) {
                                // An empty list leaves the model, the player and dataType
                                // unchanged.
                                if (t.link.size > 0) {
                                    vizlModel = t;
                                    var dfds = DefaultHttpDataSourceFactory(Util.getUserAgent(this@PlayActivity, "kkuabc"));
                                    // Starts with the last entry, so with 3 links index 2 plays.
                                    // With 5 links index 4 plays, which none of the quality menu
                                    // options ever selects.
                                    var uri = Uri.parse(t.link[t.link.size-1].download_url);
                                    var mediaSource = ExtractorMediaSource.Factory(dfds).createMediaSource(uri);
                                    simplePlayer!!.prepare(mediaSource);
                                    this@PlayActivity.findViewById<TextView>(R.id.qingxidu).text = ("720P");
                                    dataType = 5;
                                }
                            }

                            override fun onError(e: Throwable) {
                                this@PlayActivity.findViewById<ProgressBar>(R.id.pbload).visibility = View.GONE
                                Toast.makeText(this@PlayActivity, "加载失败，检查网络，稍后再试", Toast.LENGTH_SHORT).show()
                            }
                        });

            }
            6 -> {
                // Only a link whose text ends in "m3u8" is played as HLS. "a/index.m3u8" is played
                // as HLS, but "a/index.m3u8?t=1" goes to the progressive extractor.
                if(playdata.endsWith("m3u8")){
                    var dfds = DefaultHttpDataSourceFactory(Util.getUserAgent(this@PlayActivity, "kkuabc"));
                    var uri = Uri.parse(playdata);
                    var mediaSource = HlsMediaSource.Factory(dfds).createMediaSource(uri);
                    simplePlayer!!.prepare(mediaSource);
                }else{
                    var dfds = DefaultHttpDataSourceFactory(Util.getUserAgent(this@PlayActivity, "kkuabc"));
                    var uri = Uri.parse(playdata);
                    var mediaSource = ExtractorMediaSource.Factory(dfds).createMediaSource(uri);
                    simplePlayer!!.prepare(mediaSource);
                }
                this@PlayActivity.findViewById<TextView>(R.id.qingxidu).text = ("720P");
                dataType = 6;
            }
        }

    }
}
