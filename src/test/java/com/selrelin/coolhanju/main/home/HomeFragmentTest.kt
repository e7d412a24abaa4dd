/*
 * Robolectric tests of the home list inside MainActivity, run against Backend. The banner and six
 * sections must show the served names and open InfoMovieActivity with the tapped id. Each
 * section's more button must jump to the catalogue page with matching type and year tabs, and that
 * jump must still work after a recreate. The search box must either warn or open SearchActivity
 * with the trimmed keyword.
 */
package com.selrelin.coolhanju.main.home

import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.SlidingTabLayout
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.awaitUi
import com.selrelin.coolhanju.backend.Backend
import com.selrelin.coolhanju.csadapter.HomeAdapter
import com.selrelin.coolhanju.csadapter.MovieListAdapter
import com.selrelin.coolhanju.main.MainActivity
import com.selrelin.coolhanju.main.warehouse.MovieFindFragment
import com.selrelin.coolhanju.main.warehouse.WareHouseFragment
import com.selrelin.coolhanju.play.InfoMovieActivity
import com.selrelin.coolhanju.search.SearchActivity
import com.selrelin.coolhanju.shownTexts
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var rlist: RecyclerView

    @Before
    fun openHome() {
        Backend.start()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        rlist = activity.findViewById(R.id.rlist)
        // Row 0 is the banner; waiting for its holder means the home data has arrived and been
        // laid out.
        awaitUi { rlist.findViewHolderForAdapterPosition(0) != null }
    }

    /**
     * Builds a fresh holder of view type 1 and binds it to position, so sections below the screen
     * can be checked without scrolling; positions 1 to 6 are the sections.
     */
    private fun section(position: Int): HomeAdapter.HomeItemHolder {
        val holder = rlist.adapter!!.createViewHolder(rlist, 1) as HomeAdapter.HomeItemHolder
        (rlist.adapter as HomeAdapter).onBindViewHolder(holder, position)
        return holder
    }

    @Test
    fun showsTheBannerAndSixSectionsOfSixTiles() {
        val banner = (rlist.findViewHolderForAdapterPosition(0) as HomeAdapter.BannerHolder).banner
        assertEquals("特别企划·连载至35    1/5", shownTexts(banner)[0])
        ((banner.getChildAt(0) as ViewPager).getChildAt(0)).performClick()
        // The first banner page was just clicked, so the next started activity must be
        // InfoMovieActivity with vvvid 25.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(InfoMovieActivity::class.java.name, opened.component!!.className)
        assertEquals(25, opened.getIntExtra("vvvid", 0))

        val titles = (1..6).map { section(it).title.text.toString() }
        assertEquals(listOf("最近更新", "热门推荐", "韩剧", "韩影", "韩综", "其他"), titles)
        val hhj = section(3)
        assertEquals(listOf("王宫秘事", "雨季咖啡馆", "月光律师", "第二次初恋", "首尔夜行", "海边的医生"),
            listOf(hhj.tv_n_1, hhj.tv_n_2, hhj.tv_n_3, hhj.tv_n_4, hhj.tv_n_5, hhj.tv_n_6).map { it.text.toString() })
        // Tile labels are checked on tiles 5 and 1 of section 3, and tile 6 must open id 2.
        assertEquals("完结", hhj.tv_t_5.text.toString())
        assertEquals("更新至17", hhj.tv_t_1.text.toString())
        hhj.rl_6.performClick()
        assertEquals(2, shadowOf(activity).nextStartedActivity.getIntExtra("vvvid", 0))
    }

    @Test
    fun moreShowsTheSectionsTypeAndYearInTheCatalogue() {
        // Waits for the catalogue fragment taken from BottomAdapter.getItem(1) to hold its five
        // pages before any more tap.
        val warehouse = (activity.vp_main.adapter as MainActivity.BottomAdapter).getItem(1) as WareHouseFragment
        awaitUi { warehouse.fragments.size == 5 }
        // More on section 4 must switch vp_main to page 1 and select type tab 1 and year tab 0. It
        // must also leave only 追踪者 in the first catalogue page.
        section(4).moretv.performClick()
        assertEquals(1, activity.vp_main.currentItem)
        assertEquals(1, warehouse.requireView().findViewById<CommonTabLayout>(R.id.common_type).currentTab)
        assertEquals(0, warehouse.requireView().findViewById<SlidingTabLayout>(R.id.sli_years).currentTab)
        val page = warehouse.fragments[0] as MovieFindFragment
        awaitUi { page.view?.findViewById<RecyclerView>(R.id.rcylist)?.adapter != null }
        val shown = (page.requireView().findViewById<RecyclerView>(R.id.rcylist).adapter as MovieListAdapter).ty!!
        assertEquals(listOf("追踪者"), shown.map { it.name })

        // More on section 2 instead selects type tab 0 and year tab 4, so each section carries its
        // own pair.
        section(2).moretv.performClick()
        assertEquals(0, warehouse.requireView().findViewById<CommonTabLayout>(R.id.common_type).currentTab)
        assertEquals(4, warehouse.requireView().findViewById<SlidingTabLayout>(R.id.sli_years).currentTab)
    }

    @Test
    fun moreReachesTheCatalogueShownAfterARecreate() {
        val before = (activity.vp_main.adapter as MainActivity.BottomAdapter).getItem(1) as WareHouseFragment
        awaitUi { before.fragments.size == 5 && before.fragments.all { it.isAdded } }
        // After recreate the catalogue is looked up again through the fragment manager; single()
        // fails if the recreate left two WareHouseFragment instances.
        controller.recreate()
        activity = controller.get()
        rlist = activity.findViewById(R.id.rlist)
        awaitUi { rlist.findViewHolderForAdapterPosition(0) != null }
        val warehouse = activity.supportFragmentManager.fragments.filterIsInstance<WareHouseFragment>().single()
        awaitUi { warehouse.fragments.size == 5 && warehouse.fragments.all { it.isAdded } }
        // Exactly five pager children and five child fragments: the restored pages must not be
        // added a second time.
        assertEquals(5, warehouse.requireView().findViewById<ViewPager>(R.id.vvp).childCount)
        assertEquals(5, warehouse.childFragmentManager.fragments.size)
        section(4).moretv.performClick()
        assertEquals(1, warehouse.requireView().findViewById<CommonTabLayout>(R.id.common_type).currentTab)
    }

    @Test
    fun searchBoxOpensSearchOrAsksForText() {
        val box = activity.findViewById<EditText>(R.id.et_search)
        // An empty box must only toast 请输入内容; padded text is trimmed to 夜 before it goes out as
        // keywordIID.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        box.setText(" 夜 ")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, opened.component!!.className)
        assertEquals("夜", opened.getStringExtra("keywordIID"))
    }
}
