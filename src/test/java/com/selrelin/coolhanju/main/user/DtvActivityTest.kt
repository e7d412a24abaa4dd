/*
 * Robolectric test of the downloads screen reached from the me tab. It lists the folders under the
 * public Movies directory and opens a folder's files. It plays a file through XlocalPlayActivity
 * and deletes a selected file or a whole folder from disk and from the list.
 */
package com.selrelin.coolhanju.main.user

import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.awaitUi
import com.selrelin.coolhanju.itemAt
import com.selrelin.coolhanju.backend.Backend
import com.selrelin.coolhanju.bean.XplayListModel
import com.selrelin.coolhanju.main.MainActivity
import com.selrelin.coolhanju.play.XlocalPlayActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DtvActivityTest {
    @Test
    fun listsFoldersAndFilesPlaysAndDeletes() {
        Backend.start()
        val movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        // Two files in A and one in B; loose.mp4 sits directly in Movies and must not show up as a
        // folder.
        for (path in listOf("A/第1集.mp4", "A/第2集.mp4", "B/第1集.mp4")) {
            File(movies, path).apply { parentFile!!.mkdirs() }.writeText("video")
        }
        File(movies, "loose.mp4").writeText("video")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.bottomNavigationView.selectedItemId = R.id.nav_me
        main.findViewById<TextView>(R.id.tv_dtv).performClick()
        val dtv = Robolectric.buildActivity(DtvActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val folders = dtv.findViewById<RecyclerView>(R.id.rdtv_list)
        val files = dtv.findViewById<RecyclerView>(R.id.rc_everyfile)
        val manager = dtv.findViewById<TextView>(R.id.tv_manager)
        assertEquals(2, folders.adapter!!.itemCount)
        // Folder order is not fixed, so names are compared as a set and later found with indexOf.
        val names = (0..1).map { itemAt(folders, it).findViewById<TextView>(R.id.name).text.toString() }
        assertEquals(setOf("A", "B"), names.toSet())

        // Tapping a folder name hides the folder list and shows the file list in its place.
        itemAt(folders, names.indexOf("A")).findViewById<TextView>(R.id.name).performClick()
        assertEquals(View.VISIBLE, files.visibility)
        assertEquals(View.GONE, folders.visibility)
        assertEquals(2, files.adapter!!.itemCount)
        val first = itemAt(files, 0).findViewById<TextView>(R.id.tv_num)
        first.performClick()
        val play = shadowOf(dtv).nextStartedActivity
        assertEquals(XlocalPlayActivity::class.java.name, play.component!!.className)
        // The extra's list[position] must name the file that was tapped.
        assertEquals(first.text.toString(), (play.getSerializableExtra("xlocaliid") as XplayListModel).let { it.list[it.position].fileName })

        // Manager enters selection mode; selecting one file turns its label into 删除, and a second
        // tap deletes that file.
        manager.performClick()
        awaitUi { itemAt(files, 0).findViewById<RadioButton>(R.id.rb_fav).visibility == View.VISIBLE }
        itemAt(files, 0).findViewById<RadioButton>(R.id.rb_fav).performClick()
        assertEquals("删除", manager.text.toString())
        manager.performClick()
        // Only the chosen file goes: A keeps one file and the list shrinks to one row.
        assertFalse(File(movies, "A/" + first.text).exists())
        assertTrue(File(movies, "A").list()!!.size == 1)
        assertEquals(1, files.adapter!!.itemCount)

        // Back returns to the folders, where the same select-then-delete removes all of B while A
        // stays.
        dtv.findViewById<ImageView>(R.id.back).performClick()
        assertEquals(View.VISIBLE, folders.visibility)
        manager.performClick()
        awaitUi { itemAt(folders, 0).findViewById<RadioButton>(R.id.rb).visibility == View.VISIBLE }
        itemAt(folders, names.indexOf("B")).findViewById<RadioButton>(R.id.rb).performClick()
        manager.performClick()
        assertFalse(File(movies, "B").exists())
        assertTrue(File(movies, "A").exists())
        assertEquals(1, folders.adapter!!.itemCount)
    }
}
