/*
 * Robolectric test of the news tab. Pages of eight items load by dragging up at the bottom and
 * reset by dragging down at the top. Tapping an item opens InfoShowActivity with the item's title
 * and either a URL or inline HTML in its WebView.
 */
package com.selrelin.coolhanju.main.news

import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.awaitUi
import com.selrelin.coolhanju.itemAt
import com.selrelin.coolhanju.backend.Backend
import com.selrelin.coolhanju.csadapter.NewsAdapter
import com.selrelin.coolhanju.drag
import com.selrelin.coolhanju.main.MainActivity
import com.selrelin.coolhanju.main.info.InfoShowActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsFragmentTest {
    @Test
    fun pagesTheNewsAndOpensAnArticle() {
        val backend = Backend.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.bottomNavigationView.selectedItemId = R.id.nav_news
        val list = activity.findViewById<RecyclerView>(R.id.rcylistnews)
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.sm_rfnews)
        // Returns null until the adapter exists, so the waits below simply keep polling.
        fun titles() = (list.adapter as NewsAdapter?)?.alist?.map { it.title }
        awaitUi { titles()?.size == 8 }
        list.scrollToPosition(7)
        awaitUi { !list.canScrollVertically(1) }
        // A 300-pixel upward drag at the bottom asks for the next page; item 9 comes from it.
        drag(refresh, -300f)
        awaitUi { titles()?.size == 16 }
        assertEquals("资讯9：新剧开播", titles()!![8])
        list.scrollToPosition(0)
        awaitUi { !list.canScrollVertically(-1) }
        // Dragging down at the top refreshes and leaves only the first page of 8.
        drag(refresh, 300f)
        awaitUi { titles()?.size == 8 }

        for (position in 0..1) {
            itemAt(list, position).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            val info = Robolectric.buildActivity(InfoShowActivity::class.java, intent).setup().get()
            assertEquals("资讯${position + 1}：新剧开播", info.findViewById<TextView>(R.id.tv_title).text.toString())
            val web = shadowOf(info.findViewById<WebView>(R.id.web_view))
            // Item 1 carries a link, loaded as a URL under backend.url; item 2 carries HTML,
            // loaded as inline data.
            if (position == 0) {
                assertEquals(backend.url + "news/1", web.lastLoadedUrl)
            } else {
                assertEquals("<h3>资讯2</h3><p>正文内容。</p>", web.lastLoadDataWithBaseURL.data)
            }
            // Both cases must refuse mixed HTTP content in HTTPS pages.
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, info.findViewById<WebView>(R.id.web_view).settings.mixedContentMode)
        }
    }
}
