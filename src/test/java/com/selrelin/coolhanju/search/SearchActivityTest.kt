/*
 * Opens SearchActivity with the keyword extra "夜" against Backend, whose /search/ keeps videos
 * whose name contains the key, newest first. Tests check the results and opening one, and paging
 * with pull gestures on the SmartRefreshLayout. They also check that a failed page is requested
 * again and that blank input is refused.
 */
package com.selrelin.coolhanju.search

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.awaitUi
import com.selrelin.coolhanju.itemAt
import com.selrelin.coolhanju.backend.Backend
import com.selrelin.coolhanju.csadapter.MovieListAdapter
import com.selrelin.coolhanju.drag
import com.selrelin.coolhanju.play.InfoMovieActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    private lateinit var backend: Backend
    private lateinit var activity: SearchActivity
    private lateinit var list: RecyclerView

    @Before
    fun search() {
        // start reuses a running Backend, and each test gets a new activity that searches as soon
        // as it is set up.
        backend = Backend.start()
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra("keywordIID", "夜")
        activity = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        list = activity.findViewById(R.id.rcylist)
    }

    /**
     * Names in the adapter's list order, which follows Backend's newest-first sort.
     */
    private fun names() = (list.adapter as MovieListAdapter).ty!!.map { it.name }

    private fun typeAndSearch(text: String) {
        activity.findViewById<EditText>(R.id.et_search).setText(text)
        activity.findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun showsResultsAndOpensOne() {
        awaitUi { list.adapter != null }
        // Both names contain the keyword. Tapping the second must open InfoMovieActivity for id 3.
        assertEquals(listOf("釜山之夜", "首尔夜行"), names())
        itemAt(list, 1).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(InfoMovieActivity::class.java.name, opened.component!!.className)
        assertEquals(3, opened.getIntExtra("vvvid", 0))
    }

    @Test
    fun newSearchOnTheScreenStartsFromItsFirstPage() {
        awaitUi { list.adapter != null }
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.sm_rf)
        // Pulling up asks for the next page, so page moves from 0 to 1.
        drag(refresh, -300f)
        assertEquals(1, activity.page)
        // There is nothing to wait for, since the list must not change, so the test sleeps and
        // then runs the main looper to let the empty reply arrive.
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertEquals("an empty later page keeps the list", listOf("釜山之夜", "首尔夜行"), names())
        // A new search must replace the list with its own first page.
        typeAndSearch("医生")
        awaitUi { names() == listOf("海边的医生") }
        drag(refresh, 300f)
        awaitUi { names() == listOf("海边的医生") }
        // Pulling down refreshes the first page, so page stays 0.
        assertEquals(0, activity.page)
    }

    @Test
    fun aPageThatFailsIsAskedForAgain() {
        awaitUi { list.adapter != null }
        // With Backend down, the load-more request fails.
        backend.down = true
        try {
            drag(activity.findViewById<SmartRefreshLayout>(R.id.sm_rf), -300f)
            awaitUi { ShadowToast.getTextOfLatestToast() == "加载失败，检查网络，稍后再试" }
        } finally {
            backend.down = false
        }
        // page goes back to 0, so the next pull asks for page 1 again.
        assertEquals(0, activity.page)
    }

    @Test
    fun emptyBoxAsksForText() {
        // Whitespace-only input counts as empty and gives the prompt toast at once, without a
        // request.
        typeAndSearch("  ")
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
    }
}
