package app.core

import android.os.Bundle

/**
 * Builds the web view screen of a page about lines (the line push pages): the page's URL, its
 * title, and the bridge that its scripts reach as "WebViewInterface", if any.
 */
object LineWebViewFactory {
    fun create(url: String?, title: String?, jsInterface: JsBridge?): Screen {
        val b = Bundle()
        b.putString("de.talnolor.framework.WebViewScreen.URL", url)
        b.putString("de.talnolor.framework.WebViewScreen.TITLE", title)
        b.putSerializable("de.talnolor.framework.WebViewScreen.EXTRA_JS_INTERFACE", jsInterface)
        return WebViewScreen().apply { arguments = b }
    }
}
