package app.core

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import de.talnolor.tracking.Webbug
import de.talnolor.tracking.data.TrackingParam
import de.talnolor.utils.AppUtils

/**
 * Kind 2: a tap on a permission row of the settings screen opens the system's settings for the
 * app, where the permission is granted or revoked (the row updates on return).
 */
class PermissionChangeListener(val fragment: SettingsFragment, val kind: Int) {
    fun onPermissionClicked(item: PermissionAdapter.Item) {
        val context = fragment.context ?: return
        Webbug.trackEvent("settings-permission-pressed", TrackingParam("type", item.systemPermissionGroup))
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        AppUtils.startActivityIfAvailable(context, intent)
    }
}
