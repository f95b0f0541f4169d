/*
 * My-train entry as a stack action. createScreen returns a new MyTrainScreen with no arguments and
 * uses the shared library's icon.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import app.core.HostActivity
import app.core.MyTrainScreen
import app.core.Screen

object MyTrain : DefaultStackNavigationAction(
    tag = "my_train", titleRes = R.string.haf_nav_title_mytrain, iconRes = de.talnolor.android.R.drawable.haf_menu_mytrain
) {
    override fun createScreen(hostActivity: HostActivity): Screen =
        MyTrainScreen()
}
