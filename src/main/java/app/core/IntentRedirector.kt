package app.core

import android.app.Activity
import android.content.Intent
import de.talnolor.main.TalnolorApp

/**
 * Hands an intent that reached one of the app's redirecting activities on to the main activity,
 * with its action, data and extras, so that the main activity handles it as its own.
 */
object IntentRedirector {
    fun redirect(activity: Activity, intent: Intent) {
        activity.startActivity(Intent(intent).setClass(activity, TalnolorApp::class.java))
    }
}
