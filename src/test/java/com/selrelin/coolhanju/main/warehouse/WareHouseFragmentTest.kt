/*
 * Opens MainActivity on the warehouse tab against Backend and checks the catalogue: four type
 * tabs, the year titles, and five list pages, each filled with the ids Backend returns. It then
 * taps another type and expects all five pages to reload with that type's ids. Last, it taps a
 * movie and expects InfoMovieActivity to start with that movie's id.
 */
package com.selrelin.coolhanju.main.warehouse

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.SlidingTabLayout
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.awaitUi
import com.selrelin.coolhanju.itemAt
import com.selrelin.coolhanju.backend.Backend
import com.selrelin.coolhanju.csadapter.MovieListAdapter
import com.selrelin.coolhanju.main.MainActivity
import com.selrelin.coolhanju.play.InfoMovieActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WareHouseFragmentTest {
    /**
     * Gives the ids held by the page's MovieListAdapter, or null until the page has a view, a list
     * and an adapter with data. The waits below rely on that null to tell a loaded page from one
     * still loading.
     */
    private fun shown(page: Any): List<Int>? =
        ((page as MovieFindFragment).view?.findViewById<RecyclerView>(R.id.rcylist)?.adapter as MovieListAdapter?)?.ty?.map { it.id }

    @Test
    fun typeAndYearTabsListTheCatalogueAndATypeTapReloadsEveryYear() {
        Backend.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.bottomNavigationView.selectedItemId = R.id.nav_warehouse
        val warehouse = (activity.vp_main.adapter as MainActivity.BottomAdapter).getItem(1) as WareHouseFragment
        // The pages load asynchronously, so the tabs and lists are read only once all five pages
        // have data.
        awaitUi { warehouse.fragments.size == 5 && warehouse.fragments.all { shown(it) != null } }
        val view = warehouse.requireView()
        assertEquals(4, view.findViewById<CommonTabLayout>(R.id.common_type).tabCount)
        assertEquals("2022", view.findViewById<SlidingTabLayout>(R.id.sli_years).getTitleView(2).text.toString())
        // Backend sorts /typelist/ results newest first, so on a page with two ids, such as 6 then
        // 1, the first has the later date.
        assertEquals(listOf(listOf(5), listOf(6, 1), listOf(7, 2), listOf(3), listOf(4)), warehouse.fragments.map { shown(it) })

        ((view.findViewById<CommonTabLayout>(R.id.common_type).getChildAt(0) as ViewGroup).getChildAt(2)).performClick()
        // The click above selected the type tab at index 2. Every one of the five pages must then
        // show that type's ids, with the last page holding two (19 then 14).
        awaitUi { warehouse.fragments.map { shown(it) } == listOf(listOf(15), listOf(16), listOf(17), listOf(18), listOf(19, 14)) }

        val list = warehouse.fragments[0].requireView().findViewById<RecyclerView>(R.id.rcylist)
        itemAt(list, 0).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(InfoMovieActivity::class.java.name, opened.component!!.className)
        // The first item of the first page has id 15, and that id must travel as the "vvvid"
        // extra.
        assertEquals(15, opened.getIntExtra("vvvid", 0))
    }
}
