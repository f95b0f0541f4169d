/*
 * Onboarding entry for the kids app. It shares its title and icon with KidsConnection but has its
 * own tag and returns a new KidsOnboardingScreen.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import app.core.HostActivity
import app.core.KidsOnboardingScreen
import app.core.Screen

object KidsOnboarding : DefaultStackNavigationAction(
    tag = "kidsapp_onboarding",
    titleRes = R.string.haf_nav_title_planner,
    iconRes = R.drawable.haf_menu_planner
) {
    override fun createScreen(hostActivity: HostActivity): Screen = KidsOnboardingScreen()
}
