/*
 * Shows one news item that arrives as a Serializable NewsBean under the extra webinfoiid: its
 * title goes into a TextView and its infoc content into a WebView. The WebView runs with
 * JavaScript and DOM storage on. Every link it follows is loaded in the same WebView rather than
 * handed to another app.
 */
package com.selrelin.coolhanju.main.info

import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.selrelin.coolhanju.R
import com.selrelin.coolhanju.bean.NewsModel

class InfoShowActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_show)

        val back = findViewById<ImageView>(R.id.back)
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // A missing extra, or one of another type, makes this cast throw, so every caller must put
        // a NewsBean here.
        val newsb = intent.getSerializableExtra("webinfoiid") as NewsModel.InfoBean.NewsBean
        val title = findViewById<TextView>(R.id.tv_title)
        title.setText(newsb.title)
        val settings = findViewById<WebView>(R.id.web_view).getSettings()
        settings.javaScriptEnabled = true
        if (Build.VERSION.SDK_INT > 21) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        settings.blockNetworkImage = false
        // LOAD_DEFAULT uses a cached copy while it is still valid and fetches from the network
        // otherwise.
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.domStorageEnabled = true
        settings.defaultTextEncodingName = "UTF-8"
        settings.javaScriptCanOpenWindowsAutomatically = true

        findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                findViewById<WebView>(R.id.web_view).loadUrl(url!!)
                return true
            }
        }
        // infoc is either a link to load or inline HTML, handed on as it is (not percent-encoded)
        if (newsb.infoc.startsWith("http")) {

            findViewById<WebView>(R.id.web_view).loadUrl(newsb.infoc)
        } else {
            findViewById<WebView>(R.id.web_view).loadDataWithBaseURL(
                null,
                newsb.infoc,
                "text/html",
                "UTF-8",
                null
            )
        }


    }
}
