/*
 * Starts PlayActivity with a PlayModel built from the episode links that Backend returns for vid
 * 1, then checks what the player loads and what the screen shows. Each link kind must reach its
 * own media URI and dataType, and the next and previous buttons must stop at the first and last
 * episodes. When episode replies arrive out of order, only the episode chosen last may play. Other
 * tests cover orientation, the speed and quality popups, history posted on pause and resumed at
 * its time through InfoMovieActivity, and XlocalPlayActivity playing a file on disk.
 */
package com.selrelin.coolhanju.play

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.awaitUi
import com.selrelin.coolhanju.HeldRequests
import com.selrelin.coolhanju.newUser
import com.selrelin.coolhanju.backend.Backend
import com.selrelin.coolhanju.bean.PlayModel
import com.selrelin.coolhanju.bean.TvFileModel
import com.selrelin.coolhanju.bean.XplayListModel
import com.selrelin.coolhanju.common.RetrofitItem
import com.selrelin.coolhanju.service.HServer
import com.selrelin.coolhanju.service.VServer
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
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlayActivityTest {
    private lateinit var backend: Backend
    private lateinit var ucode: String

    @Before
    fun user() {
        backend = Backend.start()
        // A fresh ucode per test keeps the history posted on pause apart from other tests.
        ucode = newUser()
    }

    /**
     * cpos is the zero-based episode index, so cpos 0 is shown as 第1集. histime defaults to 0.
     */
    private fun play(cpos: Int, histime: Long = 0): ActivityController<PlayActivity> {
        val links = RetrofitItem.getItem().create(HServer::class.java).vidif("2", "1", "1").blockingFirst().info.pd[0].link
        val model = PlayModel(ArrayList(links), cpos, 1, "春日来信", "pic", histime)
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayActivity::class.java).putExtra("pmodel", model)
        return Robolectric.buildActivity(PlayActivity::class.java, intent).setup()
    }

    /**
     * The URI of the player's current media item, or null before any item is set.
     */
    private fun source(activity: PlayActivity) = activity.simplePlayer!!.currentMediaItem?.playbackProperties?.uri?.toString()

    private fun pick(position: Int) {
        // The speed and quality menus open as popup windows; the latest one's content view is
        // taken, and its child at the given index is clicked.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ViewGroup
        menu.getChildAt(position).performClick()
    }

    @Test
    fun playsEachLinkKindThroughItsRoute() {
        val url = backend.url
        // Positions 4 and 5 are not checked here; cpos 4 goes through the WebView in
        // speedMenuAndQualityMenu.
        val expected = mapOf(0 to url + "media/1-1.mp4", 1 to url + "media/yd-1-2.mp4", 2 to url + "media/gd-1-3.mp4",
            3 to url + "media/vi-1-4-720.mp4", 6 to url + "media/1-7.m3u8", 7 to url + "media/1-8.mp4")
        // The expected dataType for each cpos; for example, cpos 3, the vi link, must end at 5.
        val types = mapOf(0 to 0, 1 to 1, 2 to 2, 3 to 5, 6 to 6, 7 to 6)
        for ((cpos, uri) in expected) {
            val activity = play(cpos).get()
            // Resolved links are set asynchronously, so the test waits for the URI before checking
            // the type.
            awaitUi { source(activity) == uri }
            assertEquals(types[cpos], activity.dataType)
            assertEquals("春日来信-第${cpos + 1}集", activity.findViewById<TextView>(R.id.name).text.toString())
            // Every kind starts with the 720P label.
            assertEquals("720P", activity.findViewById<TextView>(R.id.qingxidu).text.toString())
        }
    }

    @Test
    fun nextAndPreviousStopAtTheEnds() {
        val activity = play(0).get()
        // At cpos 0, previous only shows the end toast. Next moves to episode 2 and shows the
        // loading bar, and previous then returns to cpos 0.
        activity.findViewById<ImageButton>(R.id.exo_prev).performClick()
        assertEquals("没有了~", ShadowToast.getTextOfLatestToast())
        activity.findViewById<ImageButton>(R.id.exo_next_next).performClick()
        assertEquals("春日来信-第2集", activity.findViewById<TextView>(R.id.name).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<ProgressBar>(R.id.pbload).visibility)
        activity.findViewById<ImageButton>(R.id.exo_prev).performClick()
        assertEquals(0, activity.playModel!!.cpos)

        val last = play(7).get()
        // Clears the toast left by the first activity, so the end toast below must come from the
        // last episode.
        ShadowToast.reset()
        last.findViewById<ImageButton>(R.id.exo_next_next).performClick()
        assertEquals("没有了~", ShadowToast.getTextOfLatestToast())
        assertEquals(7, last.playModel!!.cpos)
    }

    @Test
    fun theEpisodeChosenLastPlaysWhateverAnswersLast() {
        val activity = play(0).get()
        val held = HeldRequests()
        // Two quick next taps from cpos 0 ask for episodes 2 and 3 while their replies are held.
        repeat(2) { activity.findViewById<ImageButton>(R.id.exo_next_next).performClick() }
        // With newestFirst = true, the reply for episode 2 is handled after the one for episode 3.
        // Episode 3 and its gd URI must still be what plays.
        assertEquals(emptyList<Throwable>(), held.answer(newestFirst = true))
        assertEquals("春日来信-第3集", activity.findViewById<TextView>(R.id.name).text.toString())
        assertEquals(backend.url + "media/gd-1-3.mp4", source(activity))
    }

    @Test
    fun backAndFullScreenSwitchOrientation() {
        val activity = play(0).get()
        // Full screen requests landscape.
        activity.findViewById<ImageButton>(R.id.exo_full).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        // The first back press returns to portrait without finishing; only the second finishes the
        // activity.
        activity.findViewById<ImageView>(R.id.back).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertFalse(activity.isFinishing)
        activity.findViewById<ImageView>(R.id.back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun speedMenuAndQualityMenu() {
        val activity = play(3).get()
        // Menu entry 3 sets 1.5x, labelled "1.50x".
        activity.findViewById<TextView>(R.id.sudu).performClick()
        pick(3)
        assertEquals(1.5f, activity.simplePlayer!!.playbackParameters.speed)
        assertEquals("1.50x", activity.findViewById<TextView>(R.id.sudu).text.toString())

        // Quality can be chosen only after the vi link has resolved, which is when dataType
        // becomes 5.
        awaitUi { activity.dataType == 5 }
        activity.findViewById<TextView>(R.id.qingxidu).performClick()
        pick(2)
        // Entry 2 switches to the 360 variant of the same episode and updates the label.
        assertEquals(backend.url + "media/vi-1-4-360.mp4", source(activity))
        assertEquals("360P", activity.findViewById<TextView>(R.id.qingxidu).text.toString())

        val direct = play(0).get()
        // A direct link offers no quality choice and only shows a toast.
        direct.findViewById<TextView>(R.id.qingxidu).performClick()
        assertEquals("本集暂不支持选择清晰度", ShadowToast.getTextOfLatestToast())

        val parsed = play(4).get()
        val page = parsed.webView!!
        // cpos 4 loads a page in a WebView. The test feeds onLoadResource a master playlist URL as
        // if the page had requested it, and the activity must switch to dataType 3 and play the
        // 720p variant, with entry 2 then giving 360p.
        page.webViewClient.onLoadResource(page, backend.url + "hls/1-5/master-playlist.m3u8")
        assertEquals(3, parsed.dataType)
        assertEquals(backend.url + "hls/1-5/720p/playlist.m3u8", source(parsed))
        parsed.findViewById<TextView>(R.id.qingxidu).performClick()
        pick(2)
        assertEquals(backend.url + "hls/1-5/360p/playlist.m3u8", source(parsed))
    }

    @Test
    fun pausingPostsTheHistoryAndTheWatchedEpisodeResumesThere() {
        val controller = play(5)
        // The player seeks to 7000 ms, and pausing must post the history entry for cpos 5.
        controller.get().simplePlayer!!.seekTo(7000)
        controller.pause()
        val his = RetrofitItem.getItem().create(HServer::class.java).oneHis("2", "1", ucode, "1")
        // The reply is polled until its code is 200, so the asserts below read a stored entry; pos
        // holds the cpos and timed holds the position in ms.
        awaitUi { his.blockingFirst().code == 200 }
        assertEquals("5", his.blockingFirst().info.pos)
        assertEquals("7000", his.blockingFirst().info.timed)

        val details = Robolectric.buildActivity(InfoMovieActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), InfoMovieActivity::class.java).putExtra("vvvid", 1)).setup().get()
        val list = details.findViewById<RecyclerView>(R.id.play_list)
        // The details screen must highlight episode 5, and tapping it must start PlayActivity with
        // histime 7000.
        awaitUi { list.findViewHolderForAdapterPosition(5)?.itemView?.background?.let { shadowOf(it).createdFromResId } == R.drawable.bg_play_press }
        list.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        val intent = shadowOf(details).nextStartedActivity
        assertEquals(7000L, (intent.getSerializableExtra("pmodel") as PlayModel).histime)

        val resumed = Robolectric.buildActivity(PlayActivity::class.java, intent).setup().get()
        // The listener is driven by hand: buffering shows the loading bar, and ready hides it and
        // leaves the player at 7000 ms set to play.
        val listener = PlayerStateListener(resumed)
        listener.onPlaybackStateChanged(Player.STATE_BUFFERING)
        assertEquals(View.VISIBLE, resumed.findViewById<ProgressBar>(R.id.pbload).visibility)
        listener.onPlaybackStateChanged(Player.STATE_READY)
        assertEquals(View.GONE, resumed.findViewById<ProgressBar>(R.id.pbload).visibility)
        assertEquals(7000L, resumed.simplePlayer!!.currentPosition)
        assertTrue(resumed.simplePlayer!!.playWhenReady)
    }

    @Test
    fun playsADownloadedFile() {
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "春日来信/第1集.mp4")
        file.parentFile!!.mkdirs()
        file.writeText("video")
        // The list holds one file, and index 0 in XplayListModel selects it; the screen shows the
        // file name and plays its file URI.
        val files = arrayListOf(TvFileModel.TvFileInfo(file.name, file.absolutePath))
        val intent = Intent(RuntimeEnvironment.getApplication(), XlocalPlayActivity::class.java).putExtra("xlocaliid", XplayListModel(0, files))
        val activity = Robolectric.buildActivity(XlocalPlayActivity::class.java, intent).setup().get()
        assertEquals("第1集.mp4", activity.findViewById<TextView>(R.id.name).text.toString())
        assertEquals(android.net.Uri.fromFile(file).toString(), activity.simplePlayer!!.currentMediaItem!!.playbackProperties!!.uri.toString())
    }
}
