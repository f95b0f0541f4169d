/*
 * Menu action built without an icon argument; executing it ignores the navigator and has Campaigns
 * start the campaigns activity.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import app.core.Campaigns
import app.core.ScreenNavigator
import de.talnolor.spf.R

object TrmContent : DefaultNavigationAction("trm_content", R.string.haf_nav_title_trm_content) {
    override fun execute(activity: ComponentActivity, screenNavigation: ScreenNavigator) {
        Campaigns.callCampaignsActivity(activity)
    }
}
