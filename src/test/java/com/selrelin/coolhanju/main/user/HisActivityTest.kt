/*
 * Robolectric tests of HisActivity, opened from the me tab as favourites or history, each test
 * with its own user from newUser. Favourites load eight newest-first and page in the rest. The
 * manager label cycles 管理, 全选, 删除 as rows are picked, and deletions reach the server. History rows
 * stay when the server refuses the delete, and managing an empty history throws nothing.
 */
package com.selrelin.coolhanju.main.user

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selrelin.coolhanju.HeldRequests
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.awaitUi
import com.selrelin.coolhanju.itemAt
import com.selrelin.coolhanju.newUser
import com.selrelin.coolhanju.common.RetrofitItem
import com.selrelin.coolhanju.csadapter.MovieListAdapter
import com.selrelin.coolhanju.drag
import com.selrelin.coolhanju.main.MainActivity
import com.selrelin.coolhanju.play.InfoMovieActivity
import com.selrelin.coolhanju.service.HServer
import com.selrelin.coolhanju.service.UServer
import com.selrelin.coolhanju.service.VServer
import com.selrelin.coolhanju.utils.Sputils
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HisActivityTest {
    private lateinit var ucode: String

    @Before
    fun user() {
        ucode = newUser()
    }

    /** Opens the "me" tab, taps [entry] and opens the screen it starts. */
    private fun openFromMe(entry: Int): HisActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.bottomNavigationView.selectedItemId = R.id.nav_me
        main.findViewById<TextView>(entry).performClick()
        // Tapping the entry only records the intent, so the HisActivity is built from it by hand.
        val intent: Intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(HisActivity::class.java, intent).setup().get()
    }

    /**
     * Ids shown by the list's MovieListAdapter, or null before the adapter is set.
     */
    private fun ids(list: RecyclerView) = (list.adapter as MovieListAdapter?)?.ty?.map { it.id }

    private fun check(list: RecyclerView, position: Int): RadioButton {
        return itemAt(list, position).findViewById(R.id.rb_checkbox)
    }

    @Test
    fun favouritesPageManageAndDelete() {
        // Ten favourites, ids 1 to 10, are inserted and waited for before the screen opens.
        for (vid in 1..10) RetrofitItem.getItem().create(HServer::class.java).insertFav("2", "1", ucode, "$vid").blockingFirst()
        val his = openFromMe(R.id.tv_fav)
        val manager = his.findViewById<TextView>(R.id.tv_manager)
        val list = his.findViewById<RecyclerView>(R.id.r_list)
        assertEquals("收藏管理", his.findViewById<TextView>(R.id.tv_title).text.toString())
        // The first page holds eight, newest first: 10 down to 3. The drag below loads 2 and 1.
        awaitUi { ids(list) == (10 downTo 3).toList() }
        list.scrollToPosition(7)
        awaitUi { !list.canScrollVertically(1) }
        drag(his.findViewById<SmartRefreshLayout>(R.id.sm_rf_list), -300f)
        awaitUi { ids(list) == (10 downTo 1).toList() }
        list.scrollToPosition(0)
        itemAt(list, 0).performClick()
        assertEquals(InfoMovieActivity::class.java.name, shadowOf(his).nextStartedActivity.component!!.className)

        // Label cycle: 管理 becomes 全选 in selection mode, then 删除 once any row is picked, then 全选
        // again when none is. Tapping 全选 picks all rows, and 删除 deletes them and returns to 管理.
        manager.performClick()
        assertEquals("全选", manager.text.toString())
        awaitUi { check(list, 0).visibility == View.VISIBLE }
        check(list, 0).performClick()
        assertEquals("删除", manager.text.toString())
        check(list, 0).performClick()
        assertEquals("全选", manager.text.toString())
        manager.performClick()
        assertEquals("删除", manager.text.toString())
        manager.performClick()
        assertEquals("管理", manager.text.toString())
        awaitUi { ids(list) == emptyList<Int>() }
        // The server is asked directly to confirm none are left.
        val left = RetrofitItem.getItem().create(UServer::class.java).qfavs("2", "1", ucode, "0", "20").blockingFirst()
        assertEquals(0, left.info.ty.size)
    }

    @Test
    fun historyIsRemovedOnlyWhenTheServerAgrees() {
        for (vid in 1..3) RetrofitItem.getItem().create(VServer::class.java).inhis("2", "1", ucode, "$vid", "n", "p", "0", "0").blockingFirst()
        val his = openFromMe(R.id.tv_his)
        val manager = his.findViewById<TextView>(R.id.tv_manager)
        val list = his.findViewById<RecyclerView>(R.id.r_list)
        assertEquals("历史记录", his.findViewById<TextView>(R.id.tv_title).text.toString())
        awaitUi { ids(list) == listOf(3, 2, 1) }
        manager.performClick()
        check(list, 0).performClick()
        // An empty stored ucode makes the delete request fail, so the failure toast shows and all
        // three rows stay.
        Sputils.putString("lysoftucode", "", his)
        manager.performClick()
        awaitUi { ShadowToast.getTextOfLatestToast() == "删除失败，检查网络，稍后再试" }
        assertEquals(listOf(3, 2, 1), ids(list))

        Sputils.putString("lysoftucode", ucode, his)
        manager.performClick()
        check(list, 1).performClick()
        assertEquals("删除", manager.text.toString())
        manager.performClick()
        // Rows 0 and 1, ids 3 and 2, end up deleted, leaving id 1 on screen and on the server.
        awaitUi { ids(list) == listOf(1) }
        val left = RetrofitItem.getItem().create(UServer::class.java).qhis("2", "1", ucode, "0", "20").blockingFirst()
        assertEquals(listOf(1), left.info.ty.map { it.id })
    }

    @Test
    fun managingAnEmptyHistoryCrashesNothing() {
        // HeldRequests holds every request from here on; they run only in answer, after the label
        // has gone 全选, 删除, 管理 on an empty list.
        val held = HeldRequests()
        val his = openFromMe(R.id.tv_his)
        val manager = his.findViewById<TextView>(R.id.tv_manager)
        for (label in listOf("全选", "删除", "管理")) {
            manager.performClick()
            assertEquals(label, manager.text.toString())
        }
        assertEquals(emptyList<Throwable>(), held.answer())
        // answer must report no error, and the screen must still be open.
        assertFalse(his.isFinishing)
    }
}
