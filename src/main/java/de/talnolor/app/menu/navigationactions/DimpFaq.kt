/*
 * Builds the FAQ menu entry as a web-view screen, the same way as the contact entry. The URL comes
 * from DIMP_URL_FAQ, is expanded, and is paired with the https-prefixed host list, a refresh
 * button and the title. It also sets DIMP_BACKBUTTON explicitly to false.
 */
package de.talnolor.app.menu.navigationactions

import android.os.Bundle
import de.talnolor.app.MainConfig
import app.core.HostActivity
import app.core.Screen
import app.core.StringUtils3
import app.core.WebViewScreen

object DimpFaq : DefaultStackNavigationAction(
    "dimp.faq",
    de.talnolor.spf.R.string.haf_dimp_nav_title_faq,
    de.talnolor.android.R.drawable.haf_menu_tutorial
) {
    /**
     * Argument order in the bundle does not matter, because each value is stored under its own
     * key.
     */
    override fun createScreen(activity: HostActivity): Screen {
        val url = StringUtils3.expandUrl(
            activity.applicationContext,
            MainConfig.instance.getString("DIMP_URL_FAQ") ?: ""
        )

        val args = Bundle()
        args.putString("de.talnolor.framework.WebViewScreen.URL", url)
        val factoryURLs = MainConfig.instance.getStringList("DIMP_HOST_LIST", "")
        val factoryURLs1 = factoryURLs.map { "https://$it" }
        args.putStringArray("de.talnolor.framework.WebViewScreen.DOMAIN_URLS", factoryURLs1.toTypedArray())
        args.putBoolean("de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON", true)
        args.putString("de.talnolor.framework.WebViewScreen.TITLE", activity.applicationContext.getString(title))
        // Only this entry sets DIMP_BACKBUTTON, and it sets it to false.
        args.putBoolean("de.talnolor.framework.WebViewScreen.DIMP_BACKBUTTON", false)
        return WebViewScreen().apply {
            arguments = args
        }
    }

}
