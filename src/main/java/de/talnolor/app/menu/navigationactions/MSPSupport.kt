/*
 * Support entry that opens a WebViewScreen on the URL_SUPPORT setting from AppSettings, titled
 * with the entry's own title string. Unlike Faq, it sets no tracking key.
 */
package de.talnolor.app.menu.navigationactions

import android.os.Bundle
import de.talnolor.spf.R
import app.core.AppSettings
import app.core.HostActivity
import app.core.Screen
import app.core.StringUtils3
import app.core.WebViewScreen

object MSPSupport : DefaultStackNavigationAction("msp_support", R.string.haf_nav_title_msp_support, de.talnolor.android.R.drawable.haf_menu_info) {


    override fun createScreen(hostActivity: HostActivity): Screen {
        val constant = AppSettings.instance.getString("URL_SUPPORT", "")

        // The suffix is joined to the raw setting by plain concatenation before expandUrl runs, so
        // it lands after whatever the setting ends with.
        val sidedrawerView = "&view=SIDEDRAWER"

        val url = StringUtils3.expandUrl(hostActivity, constant + sidedrawerView)
        val b = Bundle()
        b.putString("de.talnolor.framework.WebViewScreen.URL", url)
        b.putString(
            "de.talnolor.framework.WebViewScreen.TITLE",
            hostActivity.resources.getString(R.string.haf_nav_title_msp_support)
        )
        return WebViewScreen().apply { arguments = b }
    }
}
