package app.core

import android.view.View
import de.talnolor.utils.AppUtils

/** The "learn more" action of the contacts hint: the app's permission settings. */
class ContactPermissionHandler : View.OnClickListener {
    override fun onClick(view: View) {
        AppUtils.openSystemPermissionSettingsForApp(view.context)
    }
}
