/*
 * Hosts a web page inside a flyout view holder. The WebView starts blank, loads contentUrl on
 * loadContent and returns to blank on clearContent. Its client intercepts one bookings link and
 * two app-link schemes and passes all other URLs to the pinning client. A JavaScript bridge lets
 * the page resize the view.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import de.talnolor.android.map.R
import de.talnolor.app.menu.DimpBookingsImplementation
import de.talnolor.data.Location
import de.talnolor.utils.AppUtils

class FlyoutWebView(
    private val context: Context,
    private val contentUrl: String,
    private val viewNavigation: NavigationController?,
    private val location: Location?
) : BaseViewHolder(View.inflate(context, R.layout.haf_flyout_webview, null)) {

    /**
     * JavaScript and DOM storage are enabled for the page and its bridge; access from file URLs is
     * off and nothing is loaded from cache.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private val webView: WebView = containerView!!.findViewById<WebView>(R.id.flyout_webview).apply {
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
        webViewClient = object : PinningWebViewClient(context) {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return when {
                    "shailapp://bookings/show" == url -> {
                        viewNavigation?.run {
                            // Fails if the menu actions have not been set up yet
                            MenuActionProvider.instance
                            DimpBookingsImplementation(this).showStack()
                        }
                        true
                    }
                    url.startsWith("aimex://") -> {
                        // Both app-link schemes pass the URL, their own app tag and the location
                        // name, which comes from orEmpty() when location is null.
                        AppLinkOpener.open(
                            this@apply.context,
                            url,
                            "udrive",
                            location?.name.orEmpty()
                        )
                        true
                    }
                    url.startsWith("ekar://") -> {
                        AppLinkOpener.open(
                            this@apply.context,
                            url,
                            "ekar",
                            location?.name.orEmpty()
                        )
                        true
                    }
                    else -> super.shouldOverrideUrlLoading(view, url)
                }
            }
        }
        loadUrl("about:blank")
        // Page scripts reach the bridge under the name WebViewInterface.
        addJavascriptInterface(FlyoutJsBridge(), "WebViewInterface")
    }

    init {
        // The progress indicator is hidden from the start and is not shown again here.
        containerView!!.findViewById<View>(R.id.flyout_progress_webview).visibility = View.GONE
    }

    override fun clearContent() {
        webView.loadUrl("about:blank")
    }

    override fun loadContent() {
        webView.loadUrl(contentUrl)
    }

    inner class FlyoutJsBridge : JsBridge() {
        @JavascriptInterface
        override fun changeWebviewHeight(height: Int) = webView.run {
            // Bridge calls come from page script off the UI thread, so the height is only compared
            // here and the layout change is posted to the UI thread. An unchanged height triggers
            // no relayout.
            val layoutParams = layoutParams
            val pxHeight = AppUtils.dpToPx(this@FlyoutWebView.context, height)
            if (layoutParams.height != pxHeight) {
                AppUtils.runOnUiThread {
                    layoutParams.height = pxHeight
                    requestLayout()
                }
            }
        }
    }
}
