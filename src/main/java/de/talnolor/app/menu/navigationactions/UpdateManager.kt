/*
 * Menu action that starts the updater activity by explicit class name inside this app's own
 * package, instead of pushing a screen onto the navigator.
 */
package de.talnolor.app.menu.navigationactions

import android.content.Intent
import androidx.activity.ComponentActivity
import app.core.ScreenNavigator
import de.talnolor.spf.R

object UpdateManager : DefaultNavigationAction("updatemanager", R.string.haf_nav_title_updater, de.talnolor.android.R.drawable.haf_menu_updatemanager) {
    override fun execute(activity: ComponentActivity, screenNavigation: ScreenNavigator) {
        val intent = Intent()
        intent.setClassName(activity.packageName, "de.talnolor.updater.MainActivity")
        // This flag starts the activity in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
