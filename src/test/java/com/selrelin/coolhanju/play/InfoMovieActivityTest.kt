/*
 * Tests InfoMovieActivity, the details screen started with a "vvvid" extra, against Backend with a
 * new user code for each test. open starts the activity and waits until the episode list has its
 * adapter, which happens only after the details arrive. watched posts a history entry straight
 * through VServer, so the screen can later read it back and highlight that episode. Other tests
 * cover failing and late replies, description cutting, the favourite, report and cast buttons, and
 * the download sheet, whose queued requests are read back from the DownloadManager shadow.
 */
package com.selrelin.coolhanju.play

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.awaitUi
import com.selrelin.coolhanju.itemAt
import com.selrelin.coolhanju.newUser
import com.selrelin.coolhanju.backend.Backend
import com.selrelin.coolhanju.bean.PlayModel
import com.selrelin.coolhanju.HeldRequests
import com.selrelin.coolhanju.common.RetrofitItem
import com.selrelin.coolhanju.service.VServer
import com.selrelin.coolhanju.utils.Sputils
import me.shaohui.bottomdialog.BottomDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class InfoMovieActivityTest {
    private lateinit var backend: Backend
    private lateinit var ucode: String

    @Before
    fun user() {
        // start reuses a Backend that is already running, so shared lists such as reports may
        // already hold entries. newUser gives each test its own ucode, so favourites and history
        // start empty.
        backend = Backend.start()
        ucode = newUser()
    }

    /**
     * Builds the activity without starting it, so each test can choose which lifecycle steps to
     * drive.
     */
    private fun details(vid: Int) = Robolectric.buildActivity(InfoMovieActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), InfoMovieActivity::class.java).putExtra("vvvid", vid))

    private fun open(vid: Int): ActivityController<InfoMovieActivity> {
        val controller = details(vid).setup()
        // setup only begins the request; the play_list adapter is set once the details are loaded.
        awaitUi { controller.get().findViewById<RecyclerView>(R.id.play_list).adapter != null }
        return controller
    }

    private fun text(activity: InfoMovieActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * The drawable resource a view's background was created from. The asserts treat bg_play_press
     * as the highlighted or picked item and bg_play as a plain one.
     */
    private fun background(view: View) = shadowOf(view.background).createdFromResId

    private fun watched(vid: String, pos: String) {
        // blockingFirst waits for the reply, so the history entry exists before any screen asks
        // for it. The position is the zero-based list index that later gets the highlight.
        RetrofitItem.getItem().create(VServer::class.java).inhis("2", "1", ucode, vid, "n", "p", pos, "5000").blockingFirst()
    }

    @Test
    fun showsTheDetailsAndHighlightsTheLastWatchedEpisode() {
        // The entry for vid 1 at position "2" must later highlight list item 2 and leave item 1
        // plain.
        watched("1", "2")
        val controller = open(1)
        val activity = controller.get()
        // The date is formatted here with the default time zone rather than written as a fixed
        // string, so the expectation matches on any machine.
        assertEquals(listOf("春日来信", "9.7", "演员1号,演员2号", "韩剧,爱情", "更新至11", SimpleDateFormat("yyyy-MM-dd").format(Date(1700604800000L))),
            listOf(R.id.m_name, R.id.douban, R.id.yanyuan, R.id.tags, R.id.tv_state, R.id.tv_add_time).map { text(activity, it) })
        val list = activity.findViewById<RecyclerView>(R.id.play_list)
        assertEquals(8, list.adapter!!.itemCount)
        awaitUi { background(itemAt(list, 2)) == R.drawable.bg_play_press }
        assertEquals(R.drawable.bg_play, background(itemAt(list, 1)))

        watched("1", "4")
        // Pausing and resuming makes the screen read the history again: the highlight must move
        // from item 2 to item 4.
        controller.pause().resume()
        awaitUi { background(itemAt(list, 4)) == R.drawable.bg_play_press }
        assertEquals(R.drawable.bg_play, background(itemAt(list, 2)))

        // Another episode starts from its beginning, tapped again before the history reloads too.
        repeat(2) {
            itemAt(list, 1).performClick()
            assertEquals(0L, (shadowOf(activity).nextStartedActivity.getSerializableExtra("pmodel") as PlayModel).histime)
        }
    }

    @Test
    fun detailsThatFailSaySoAndDetailsThatComeTooLateCrashNothing() {
        // While down is set, every Backend request answers 503. The finally block clears it, so
        // the later part of this test and other tests get normal replies.
        backend.down = true
        try {
            details(1).setup()
            awaitUi { ShadowToast.getTextOfLatestToast() == "加载失败，检查网络，稍后再试" }
        } finally {
            backend.down = false
        }

        // The activity is destroyed while its single details request is still held. Answering that
        // request afterwards must yield no throwables.
        val held = HeldRequests()
        details(1).setup().pause().stop().destroy()
        assertEquals(1, held.size)
        assertEquals(emptyList<Throwable>(), held.answer())
    }

    @Test
    fun cutsDescriptionsOver250CharactersBehindALink() {
        // vid 1 has a long description. It is shown cut to 249 characters ending in the link text,
        // and calling the span's onClick directly expands it to the full 264 characters.
        val long = open(1).get()
        val des = long.findViewById<TextView>(R.id.tv_des)
        assertEquals(249, des.text.length)
        assertTrue(des.text.endsWith("[详情]"))
        (des.text as Spanned).getSpans(0, des.text.length, ClickableSpan::class.java)[0].onClick(des)
        assertEquals(264, des.text.length)

        // vid 3 has a short description, which is shown whole with no link, and a different state
        // text.
        val short = open(3).get()
        assertEquals("第3部作品的简介。", text(short, R.id.tv_des))
        assertEquals("完结", text(short, R.id.tv_state))
    }

    @Test
    fun favouriteReportAndCast() {
        // The first tap on favourite stores the movie, and the second must report that it is
        // already stored.
        val activity = open(2).get()
        activity.findViewById<LinearLayout>(R.id.ll_fav).performClick()
        awaitUi { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        activity.findViewById<LinearLayout>(R.id.ll_fav).performClick()
        awaitUi { ShadowToast.getTextOfLatestToast() == "已收藏" }
        Sputils.putString("lysoftucode", "", activity)
        // With the saved user code blanked, the third tap must end in the failure toast.
        activity.findViewById<LinearLayout>(R.id.ll_fav).performClick()
        awaitUi { ShadowToast.getTextOfLatestToast() == "收藏失败，请确认网络，或重新安装" }

        // Opens the report dialog, fills its first EditText and returns the dialog unpressed, so
        // each case below presses its own button.
        fun report(text: String): AlertDialog {
            activity.findViewById<LinearLayout>(R.id.ll_report).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            findEdit(dialog.window!!.decorView)!!.setText(text)
            return dialog
        }
        // The running Backend keeps reports across tests, so the check below counts relative to
        // this size.
        val reports = backend.reports.size
        // An empty report must only give the prompt toast.
        report("").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitUi { ShadowToast.getTextOfLatestToast() == "请输入内容" }
        report("缺少第4集").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitUi { backend.reports.size == reports + 1 }
        // Backend records each report as "vid:text", so vid 2 with this text gives "2:缺少第4集".
        assertEquals("2:缺少第4集", backend.reports.last())
        awaitUi { ShadowToast.getTextOfLatestToast() == "反馈成功，感谢支持" }
        val cancelled = report("不发送")
        cancelled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // The negative button only dismisses the dialog; isShowing is polled until it turns false.
        awaitUi { !cancelled.isShowing }

        activity.findViewById<LinearLayout>(R.id.ll_touping).performClick()
        // The cast button shows its toast at once, without a request, so no wait is needed.
        assertEquals("暂未开放,敬请期待", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Depth-first search in child order for the first EditText; it returns null when the tree has
     * none.
     */
    private fun findEdit(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findEdit(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /**
     * The sheet is a BottomDialog fragment tagged "BottomDialog". Its view exists only after the
     * fragment transaction has run, hence the wait before requireView.
     */
    private fun downloadSheet(activity: InfoMovieActivity): View {
        activity.findViewById<LinearLayout>(R.id.ll_xz).performClick()
        awaitUi { activity.supportFragmentManager.findFragmentByTag("BottomDialog")?.view != null }
        return (activity.supportFragmentManager.findFragmentByTag("BottomDialog") as BottomDialog).requireView()
    }

    /** The DownloadManager's requests, once [count] of them are queued. */
    private fun queued(activity: InfoMovieActivity, count: Int): List<ShadowDownloadManager.ShadowRequest> {
        // The shadow gives requests only by id, so ids 0 to 20 are tried and ids with no request
        // are skipped.
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        awaitUi { downloads.requestCount == count }
        return (0L..20L).mapNotNull { downloads.getRequest(it) }.map { shadowOf(it) }
    }

    @Test
    fun downloadsThePickedEpisodesByTheirLinkKind() {
        // A file for episode 8 already exists in the title's folder, so picking episode 8 must
        // give the already-downloaded toast instead of a new request.
        val movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        File(movies, "春日来信").mkdirs()
        File(movies, "春日来信/第8集.mp4").writeText("done")
        val activity = open(1).get()
        val sheet = downloadSheet(activity)
        val list = sheet.findViewById<RecyclerView>(R.id.down_list)
        assertEquals(8, list.adapter!!.itemCount)
        // Each tap toggles a pick: the first tap highlights the item and the second clears it.
        itemAt(list, 0).performClick()
        assertEquals(R.drawable.bg_play_press, background(itemAt(list, 0)))
        itemAt(list, 0).performClick()
        assertEquals(R.drawable.bg_play, background(itemAt(list, 0)))
        // All eight episodes are picked. Episode 7 cannot be downloaded and episode 8 already
        // exists, which leaves six requests.
        for (i in 0..7) itemAt(list, i).performClick()
        sheet.findViewById<TextView>(R.id.tv_download).performClick()
        assertTrue(ShadowToast.showedToast("第7集无法下载，请在线观看或反馈"))
        assertTrue(ShadowToast.showedToast("已下载该文件，删除后可重新下载"))

        val url = backend.url
        // Requests are keyed by their path under Movies. Each episode's URL shows its link
        // resolved by its own route: episode 1 directly, 2 and 5 through yd, 3 through gd, 4
        // through vi at 720, and 6 to an outside address.
        val queued = queued(activity, 6).associate { it.destination.path!!.substringAfter("Movies/") to it.uri.toString() }
        assertEquals(mapOf(
            "春日来信/第1集.mp4" to url + "media/1-1.mp4",
            "春日来信/第2集.mp4" to url + "media/yd-1-2.mp4",
            "春日来信/第3集.mp4" to url + "media/gd-1-3.mp4",
            "春日来信/第4集.mp4" to url + "media/vi-1-4-720.mp4",
            "春日来信/第5集.mp4" to url + "media/yd-1-5.mp4",
            "春日来信/第6集.mp4" to "http://video.example/videoid/?vid=1-6"), queued)
        // Once the requests are queued, the sheet must no longer be added.
        assertFalse(activity.supportFragmentManager.findFragmentByTag("BottomDialog")?.isAdded ?: false)
    }

    @Test
    fun picksStayOnTheirEpisodesWhenTheSheetScrolls() {
        // vid 24 has at least 30 episodes, so the sheet recycles item views while it scrolls, and
        // picks must follow list positions rather than views.
        val activity = open(24).get()
        val sheet = downloadSheet(activity)
        val list = sheet.findViewById<RecyclerView>(R.id.down_list)
        // Picks positions 1 to 6, then 29 after scrolling down.
        for (i in 1..6) itemAt(list, i).performClick()
        list.scrollToPosition(29)
        itemAt(list, 29).performClick()
        list.scrollToPosition(0)
        // Back at the top, positions 1 to 6 must still be picked. Unpicking 1 below leaves 2 to 7
        // and 29, which are episodes 3 to 7 and 30.
        val picked = (0..7).map { background(itemAt(list, it)) == R.drawable.bg_play_press }
        assertEquals(listOf(false, true, true, true, true, true, true, false), picked)
        itemAt(list, 1).performClick()
        assertEquals(R.drawable.bg_play, background(itemAt(list, 1)))
        sheet.findViewById<TextView>(R.id.tv_download).performClick()

        // The files go under the title folder of vid 24, so only the file names are compared, in
        // sorted order because the query order is not fixed.
        val queued = queued(activity, 6).map { it.destination.path!!.substringAfter("经典重映/") }
        assertEquals(listOf(3, 4, 5, 6, 7, 30).map { "第${it}集.mp4" }.sorted(), queued.sorted())
    }
}
