package com.selrelin.coolhanju

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Runs the main looper until [done] holds (the backend answers on a background thread). */
fun awaitUi(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (true) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for the screen" }
        Thread.sleep(20)
    }
}

/** The texts of the TextViews on screen under [view], in layout order. */
fun shownTexts(view: View): List<String> = when {
    !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** A finger drags [dy] pixels down (negative: up) across [view] and lets go. */
fun drag(view: View, dy: Float) {
    val t = SystemClock.uptimeMillis()
    val y = view.height / 2f
    for ((action, at) in listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y + dy / 2, MotionEvent.ACTION_MOVE to y + dy, MotionEvent.ACTION_UP to y + dy)) {
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.width / 2f, at, 0))
    }
}
