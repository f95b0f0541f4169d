package app.core

import android.webkit.JavascriptInterface
import java.io.Serializable

/**
 * Object a web view screen exposes to page scripts as "WebViewInterface"; subclasses answer the
 * calls their pages make.
 */
abstract class JsBridge : Serializable {
    /** The reconstruction key of the connection the page is about, if any. */
    @JavascriptInterface
    open fun getReconstructionKey(): String? = null

}
