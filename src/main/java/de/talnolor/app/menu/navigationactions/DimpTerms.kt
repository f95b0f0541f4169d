/*
 * Opens the terms page in a WebViewScreen. The DIMP_URL_TERMS value, or an empty string when it is
 * null, is expanded first. It is then passed in the screen's arguments together with the localized
 * title, a refresh-button flag and the allowed domain list.
 */
package de.talnolor.app.menu.navigationactions

import android.os.Bundle

import de.talnolor.spf.R

import de.talnolor.app.MainConfig
import app.core.HostActivity
import app.core.Screen
import app.core.StringUtils3
import app.core.WebViewScreen

object DimpTerms : DefaultStackNavigationAction("dimp.terms", R.string.haf_dimp_nav_title_terms, de.talnolor.android.R.drawable.haf_menu_impressum) {

    override fun createScreen(activity: HostActivity): Screen {
        val url = StringUtils3.expandUrl(
            activity.applicationContext,
            MainConfig.instance.getString("DIMP_URL_TERMS") ?: ""
        )

        val args = Bundle()
        args.putString("de.talnolor.framework.WebViewScreen.URL", url)
        args.putString("de.talnolor.framework.WebViewScreen.TITLE", activity.applicationContext.getString(title))
        args.putBoolean("de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON", true)
        val domainUrls = ArrayList<String>()
        for (host in MainConfig.instance.getStringList("DIMP_HOST_LIST", "")) {
            domainUrls.add("https://$host")
        }
        args.putStringArray("de.talnolor.framework.WebViewScreen.DOMAIN_URLS", domainUrls.toTypedArray())

        val screen = WebViewScreen()

        screen.arguments = args

        return screen
    }
}
