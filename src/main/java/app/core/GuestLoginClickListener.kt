package app.core

import android.view.View
import de.talnolor.home.view.DimpHomeModuleWelcomeView

/**
 * A guest's tap on the welcome message opens the login stack.
 */
class GuestLoginClickListener(val view: DimpHomeModuleWelcomeView) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.navigationHandler?.performNavigationReset("login")
    }
}
