package com.selrelin.coolhanju.main

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import kotlinx.android.synthetic.main.activity_main.*

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun fourPagesFollowTheBottomBar() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(4, activity.vp_main.adapter!!.count)
        activity.findViewById<android.view.View>(com.selrelin.coolhanju.R.id.nav_news).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(2, activity.vp_main.currentItem)
        activity.vp_main.currentItem = 1
        assertEquals(com.selrelin.coolhanju.R.id.nav_warehouse, activity.bottomNavigationView.selectedItemId)
    }
}
