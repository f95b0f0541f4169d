/*
 * Menu entry that requests the camera permission. The launch happens only when the activity
 * implements MainStackPreferences; with any other activity, execute does nothing.
 */
package de.talnolor.app.menu.navigationactions

import android.Manifest

import androidx.activity.ComponentActivity

import de.talnolor.spf.R

import app.core.MainStackPreferences
import app.core.ScreenNavigator

object DimpUniversalQR : DefaultNavigationAction(
    "departure_qrcode",
    R.string.haf_nav_title_qr,
    de.talnolor.android.R.drawable.haf_menu_qr
) {
    override fun execute(activity: ComponentActivity, screenNavigation: ScreenNavigator) {
        val permissionLauncher =
            if (activity is MainStackPreferences) activity.permissionLauncher else null
        permissionLauncher?.launch(arrayOf(Manifest.permission.CAMERA))
    }
}
