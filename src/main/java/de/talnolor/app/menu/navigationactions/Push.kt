/*
 * Alerts entry that shows a new PushScreen. It overrides hasBadge with a getter that returns true,
 * which no other entry in this package does.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import app.core.HostActivity
import app.core.PushScreen
import app.core.Screen

object Push : DefaultStackNavigationAction(
    tag = "push",
    titleRes = R.string.haf_nav_title_alerts,
    iconRes = de.talnolor.android.R.drawable.haf_menu_push
) {
    override val hasBadge: Boolean get() = true

    override fun createScreen(hostActivity: HostActivity): Screen =
        PushScreen()
}
