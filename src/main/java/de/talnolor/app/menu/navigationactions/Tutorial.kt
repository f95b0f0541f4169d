/*
 * Menu action that, when executed, shows a new TutorialDialog bound to the calling activity; it
 * does not use the screen navigator.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import app.core.ScreenNavigator
import app.core.TutorialDialog
import de.talnolor.spf.R

object Tutorial : DefaultNavigationAction("tutorial", R.string.haf_nav_title_tutorial, de.talnolor.android.R.drawable.haf_menu_tutorial) {
    override fun execute(activity: ComponentActivity, screenNavigation: ScreenNavigator) {
        TutorialDialog(activity).show()
    }
}
