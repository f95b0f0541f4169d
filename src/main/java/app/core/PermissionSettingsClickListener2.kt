/*
 * Passes the clicked view's context to AppUtils.openSystemPermissionSettingsForApp on every click.
 */
package app.core

import android.view.View
import de.talnolor.utils.AppUtils

class PermissionSettingsClickListener : View.OnClickListener {

    override fun onClick(view: View) {
        AppUtils.openSystemPermissionSettingsForApp(view.getContext())
    }

}
