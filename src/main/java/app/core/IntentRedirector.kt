package app.core

import android.app.Activity
import android.content.Intent
import de.talnolor.app.menu.MainNavigationHandler

/**
 * Opens the screen that a link from outside the app names: the link's host is the tag of a menu
 * stack ("talnolor://push" opens the alerts), which the main navigation opens as a menu entry does.
 */
object IntentRedirector {
    fun redirect(activity: Activity, intent: Intent?) {
        val tag = intent?.data?.host ?: return
        MainNavigationHandler(activity).performNavigation(activity, tag)
    }
}
