/*
 * Robolectric tests of MainActivity. Its four ViewPager pages must stay in step with the bottom
 * bar, and it must ask for storage permission. Requests left unanswered until after destroy must
 * raise nothing, and a second launch must keep the stored temporary user.
 */
package com.selrelin.coolhanju.main

import android.Manifest
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.awaitUi
import com.selrelin.coolhanju.backend.Backend
import com.selrelin.coolhanju.HeldRequests
import com.selrelin.coolhanju.utils.Sputils
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun backend() {
        // Started before each test so the activity's startup requests have a backend to reach.
        Backend.start()
    }

    @Test
    fun opensFourTabsSyncedWithTheBottomBar() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(4, activity.vp_main.adapter!!.count)
        // Tapping nav_news moves the pager to page 2, and setting page 1 selects nav_warehouse, so
        // the sync runs both ways.
        activity.findViewById<android.view.View>(R.id.nav_news).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(2, activity.vp_main.currentItem)
        activity.vp_main.currentItem = 1
        assertEquals(R.id.nav_warehouse, activity.bottomNavigationView.selectedItemId)
        val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions
        assertTrue(asked.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    @Test
    fun closingBeforeTheBackendAnswersCrashesNothing() {
        // Created before the activity so its IO scheduler holds back the startup requests.
        val held = HeldRequests()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        assertTrue(held.size >= 3)
        controller.pause().stop().destroy()
        // The held requests run only after destroy; an empty list means no error reached
        // RxJavaPlugins.
        assertEquals(emptyList<Throwable>(), held.answer())
    }

    @Test
    fun createsTheTemporaryUserOnce() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitUi { Sputils.getString("lysoftucode", "", first) != "" }
        val ucode = Sputils.getString("lysoftucode", "", first)
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The sleep gives any second user request time to finish before the stored ucode is
        // compared.
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertEquals(ucode, Sputils.getString("lysoftucode", "", second))
    }
}
