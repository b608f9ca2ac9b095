/*
 * Shows the URL passed in PARAM_URL in a full-screen WebView that is built in code, with no layout
 * file.
 */
package co.valmera.app.ui.common.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import co.valmera.app.ui.base.BaseActivity

/**
 * A web page of the app's site, such as a course's overview after its payment.
 */
class WebViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        // Without the extra nothing is loaded, and the view stays blank.
        intent.getStringExtra(PARAM_URL)?.let { webView.loadUrl(it) }
    }

    companion object {
        const val PARAM_URL = "PARAM_URL"

        /**
         * A null url is stored as a null extra, which leads to that blank view.
         */
        fun start(context: Context, url: String?) {
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra(PARAM_URL, url))
        }
    }
}
