/*
 * Shows the url given through createIntent in a full-screen WebView.
 */
package co.valmera.app.ui.tutor.createtest

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * The server's page where a practice test's questions are set.
 */
class PracticeTestWebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        // JavaScript is on for the page, and a plain WebViewClient keeps links loading inside this
        // WebView instead of handing them to a browser.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // A missing url extra throws here, so callers must go through createIntent.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL)!!)
    }

    companion object {
        const val EXTRA_URL = "param_url"

        fun createIntent(context: Context, url: String): Intent =
            Intent(context, PracticeTestWebViewActivity::class.java).putExtra(EXTRA_URL, url)
    }
}
