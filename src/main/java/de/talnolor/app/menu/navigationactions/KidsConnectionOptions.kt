/*
 * Options entry for the kids-app connection, titled as settings. createScreen asks
 * KidsScreenFactory for an options screen built from the Default preset of KidsOptionsConfig and
 * reads nothing from the host activity.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import app.core.HostActivity
import app.core.KidsOptionsConfig
import app.core.KidsScreenFactory
import app.core.Screen

object KidsConnectionOptions : DefaultStackNavigationAction(
    tag = "kidsapp_conn_options",
    titleRes = R.string.haf_nav_title_settings,
    iconRes = de.talnolor.android.R.drawable.haf_menu_settings,
) {
    override fun createScreen(hostActivity: HostActivity): Screen {
        return KidsScreenFactory.createOptionsScreen(
            KidsOptionsConfig.Preset.Default
        )
    }
}
