package com.selrelin.coolhanju

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import com.selrelin.coolhanju.backend.Backend
import com.selrelin.coolhanju.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

/**
 * The start: runs the app against the backend stand-in as its host would, prints what the first
 * screen shows and saves it as target/screen.png. Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
    @Test
    fun run() {
        println("backend: " + Backend.start().url)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The home list gets its adapter only after the first backend reply.
        awaitUi { activity.findViewById<RecyclerView>(R.id.rlist).adapter != null }
        // Waits for a layout pass, because createBitmap rejects a zero width or height.
        awaitUi { activity.window.decorView.let { it.width > 0 } }
        val v = activity.window.decorView
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        // The target directory must already exist, or FileOutputStream throws.
        FileOutputStream("target/screen.png").use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: " + shownTexts(v).joinToString(" | "))
        println("saved target/screen.png (${v.width}x${v.height})")
    }
}
