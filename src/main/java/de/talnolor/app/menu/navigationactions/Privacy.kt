/*
 * Privacy entry that opens a WebViewScreen. Its URL comes from a string resource rather than a
 * config key, so it follows the app's localized resources.
 */
package de.talnolor.app.menu.navigationactions

import android.os.Bundle
import de.talnolor.spf.R
import app.core.HostActivity
import app.core.Screen
import app.core.StringUtils3
import app.core.WebViewScreen

object Privacy : DefaultStackNavigationAction(
    tag = "privacy",
    titleRes = R.string.haf_nav_title_privacy,
    iconRes = de.talnolor.android.R.drawable.haf_menu_privacy
) {
    override fun createScreen(hostActivity: HostActivity): Screen {
        // The resource value still goes through expandUrl, like the config-based URLs in the other
        // web entries.
        val url = StringUtils3.expandUrl(
            hostActivity,
            hostActivity.resources.getString(R.string.haf_privacy_link_url)
        )
        val b = Bundle()
        b.putString("de.talnolor.framework.WebViewScreen.URL", url)
        b.putString(
            "de.talnolor.framework.WebViewScreen.TITLE",
            hostActivity.resources.getString(R.string.haf_nav_title_privacy)
        )
        // Privacy is the only web entry in this package that sets the dark mode flag.
        b.putBoolean("de.talnolor.framework.WebViewScreen.EXTRA_ENABLE_DARK_MODE", true)
        return WebViewScreen().apply { arguments = b }
    }
}
