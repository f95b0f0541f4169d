/*
 * Navigation entry whose execute only requests the camera permission through the activity's
 * permission launcher, and does nothing when the activity is not a MainStackPreferences or the
 * launcher is null.
 */
package de.talnolor.app.menu.navigationactions

import android.Manifest
import androidx.activity.ComponentActivity
import de.talnolor.spf.R
import app.core.MainStackPreferences
import app.core.ScreenNavigator

object DepartureQR : DefaultNavigationAction("departure_qrcode", R.string.haf_nav_title_qr, de.talnolor.android.R.drawable.haf_menu_qr) {


    override fun execute(activity: ComponentActivity, screenNavigation: ScreenNavigator) {

        (activity as? MainStackPreferences)?.permissionLauncher?.launch(arrayOf(Manifest.permission.CAMERA))
    }
}
