/*
 * Builds the FAQ menu entry as a stack action whose screen is a WebViewScreen opened on the
 * URL_FAQ setting from MainConfig and titled with the same string as the menu entry.
 */
package de.talnolor.app.menu.navigationactions

import android.os.Bundle
import de.talnolor.spf.R
import de.talnolor.app.MainConfig
import app.core.HostActivity
import app.core.Screen
import app.core.StringUtils3
import app.core.WebViewScreen

object Faq : DefaultStackNavigationAction(tag = "faq", titleRes = R.string.haf_nav_title_faq, iconRes = de.talnolor.android.R.drawable.haf_menu_info) {
    override fun createScreen(hostActivity: HostActivity): Screen {
        // The configured value goes through expandUrl with the host activity before use. The
        // bundle keys below are the argument names WebViewScreen receives, including a tracking
        // key of faq.
        val constant = MainConfig.instance.getString("URL_FAQ", "")
        val url = StringUtils3.expandUrl(hostActivity, constant)
        val b = Bundle()
        b.putString("de.talnolor.framework.WebViewScreen.URL", url)
        b.putString(
            "de.talnolor.framework.WebViewScreen.TITLE",
            hostActivity.resources.getString(R.string.haf_nav_title_faq)
        )
        b.putString("de.talnolor.framework.WebViewScreen.EXTRA_TRACKING_KEY", "faq")
        return WebViewScreen().apply { arguments = b }
    }
}
