/*
 * News entry as a stack action. Each createScreen call returns a new NewsScreen with no arguments
 * set.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import app.core.HostActivity
import app.core.NewsScreen
import app.core.Screen

object News : DefaultStackNavigationAction(
    tag = "news", titleRes = R.string.haf_nav_title_news, iconRes = de.talnolor.android.R.drawable.haf_menu_rss
) {
    override fun createScreen(hostActivity: HostActivity): Screen =
        NewsScreen()
}
