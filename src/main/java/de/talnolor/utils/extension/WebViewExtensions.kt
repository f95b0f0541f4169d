@file:JvmName("WebViewExtensionsKt")

package de.talnolor.utils.extension

import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * Lets the web view render pages dark: algorithmic darkening from Android 13, forced dark before.
 */
@Suppress("DEPRECATION")
fun WebView.setupDarkmode() {
    if (Build.VERSION.SDK_INT >= 33) {
        settings.setAlgorithmicDarkeningAllowed(true)
    } else if (Build.VERSION.SDK_INT >= 29) {
        settings.forceDark = WebSettings.FORCE_DARK_ON
    }
}
