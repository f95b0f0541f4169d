/*
 * Opens the happiness charter as a web-view screen. Its URL comes from a string resource rather
 * than MainConfig and is expanded by StringUtils3. Links are sent to an external browser. Unlike
 * the contact and FAQ entries, it sets no host list and no refresh flag.
 */
package de.talnolor.app.menu.navigationactions

import android.os.Bundle
import app.core.HostActivity
import app.core.Screen
import app.core.StringUtils3
import app.core.WebViewScreen

/**
 * This entry uses the same icon as DimpHappiness but a different key and title.
 */
object DimpHappinessCharter : DefaultStackNavigationAction(
    "dimp.happiness.screen",
    de.talnolor.spf.R.string.haf_dimp_menu_happiness,
    de.talnolor.android.R.drawable.haf_menu_happiness
) {
    override fun createScreen(activity: HostActivity): Screen {
        val url = StringUtils3.expandUrl(
            activity.applicationContext,
            activity.applicationContext.getString(de.talnolor.spf.R.string.haf_dimp_happiness_url)
        )

        val args = Bundle()
        args.putString("de.talnolor.framework.WebViewScreen.URL", url)
        args.putString("de.talnolor.framework.WebViewScreen.TITLE", activity.applicationContext.getString(title))
        // With CALL_EXTERNAL_BROWSER set to true, external links open in the device browser
        // instead of the web view.
        args.putBoolean(
            "de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER",
            true
        )
        val webScreen = WebViewScreen()
        webScreen.arguments = args
        return webScreen
    }
}
