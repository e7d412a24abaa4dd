package com.selrelin.coolhanju

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrelin.coolhanju.backend.Backend
import com.selrelin.coolhanju.common.RetrofitItem
import com.selrelin.coolhanju.service.VServer
import com.selrelin.coolhanju.utils.Sputils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Runs the main looper until [done] holds (the backend answers on a background thread). */
fun awaitUi(done: () -> Boolean) {
    // Gives up after 10 seconds so a screen that never appears fails the test instead of hanging.
    val end = System.currentTimeMillis() + 10000
    while (true) {
        // Each round runs 16 ms of main looper time, about one frame.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for the screen" }
        // The sleep leaves the backend's background thread time to answer between rounds.
        Thread.sleep(20)
    }
}

/** The row at [position] of [list], once it is laid out. */
fun itemAt(list: RecyclerView, position: Int): View {
    awaitUi { list.findViewHolderForAdapterPosition(position) != null }
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** The texts of the TextViews on screen under [view], in layout order. */
fun shownTexts(view: View): List<String> = when {
    // Views that are hidden or clipped away add nothing, so only what the user sees is listed.
    !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** A finger drags [dy] pixels down (negative: up) across [view] and lets go. */
fun drag(view: View, dy: Float) {
    val t = SystemClock.uptimeMillis()
    val y = view.height / 2f
    // Down, two moves and up, all stamped with the same start time t.
    for ((action, at) in listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y + dy / 2, MotionEvent.ACTION_MOVE to y + dy, MotionEvent.ACTION_UP to y + dy)) {
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.width / 2f, at, 0))
    }
}

/** Holds back the requests started from its creation until [answer]. */
class HeldRequests {
    private val held = mutableListOf<Runnable>()
    val size get() = held.size

    init {
        // Every task sent to the io scheduler is queued here instead of running, until reset.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { held += it } }
    }

    /** Runs them (newest first if asked), lets the answers reach the screen and returns what the app threw. */
    fun answer(newestFirst: Boolean = false): List<Throwable> {
        val crashes = mutableListOf<Throwable>()
        // Collects errors that would otherwise reach RxJava's global handler, such as those sent
        // to a disposed stream.
        RxJavaPlugins.setErrorHandler { crashes += it }
        (if (newestFirst) held.reversed() else held).forEach { it.run() }
        ShadowLooper.idleMainLooper()
        // reset also removes the io handler, so requests made afterwards run normally.
        RxJavaPlugins.reset()
        return crashes
    }
}

/** Starts the backend stand-in and keeps a new temporary user, as MainActivity does; returns its ucode. */
fun newUser(): String {
    Backend.start()
    // blockingFirst waits on the test thread for the backend reply.
    val ucode = RetrofitItem.getItem().create(VServer::class.java).ctempuser("2", "1", "test").blockingFirst().ucode
    Sputils.putString("lysoftucode", ucode, RuntimeEnvironment.getApplication())
    return ucode
}
