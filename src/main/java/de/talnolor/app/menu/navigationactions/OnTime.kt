/*
 * Punctuality entry whose screen depends on two AppSettings values: INFO_URL supplies the address
 * and ENABLE_LINE_PUSH chooses the screen type. In both branches the URL goes through expandUrl
 * first.
 */
package de.talnolor.app.menu.navigationactions

import android.os.Bundle
import de.talnolor.spf.R
import app.core.AppSettings
import app.core.HostActivity
import app.core.LineWebViewFactory
import app.core.Screen
import app.core.StringUtils3
import app.core.WebViewScreen

object OnTime : DefaultStackNavigationAction(
    tag = "ontime", titleRes = R.string.haf_nav_title_ontime, iconRes = de.talnolor.android.R.drawable.haf_menu_ontime
) {

    final override fun createScreen(hostActivity: HostActivity): Screen {
        val constant = AppSettings.instance.getString("INFO_URL", "")
        // When the flag is set, LineWebViewFactory builds the screen with the ontime title and
        // null as the third argument. Otherwise a plain WebViewScreen is used, titled with
        // haf_traffic_situation instead.
        return if (AppSettings.instance.getBoolean("ENABLE_LINE_PUSH", false)) {
            LineWebViewFactory.create(
                StringUtils3.expandUrl(hostActivity, constant),
                hostActivity.getString(R.string.haf_nav_title_ontime), null
            )
        } else {
            val url = StringUtils3.expandUrl(hostActivity, constant)
            val b = Bundle()
            b.putString("de.talnolor.framework.WebViewScreen.URL", url)
            b.putString(
                "de.talnolor.framework.WebViewScreen.TITLE", hostActivity.getString(R.string.haf_traffic_situation)
            )
            // Only the plain WebViewScreen branch asks for a refresh button.
            b.putBoolean("de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON", true)
            return WebViewScreen().apply { arguments = b }
        }
    }
}
