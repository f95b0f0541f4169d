package de.talnolor.utils

import android.Manifest
import android.content.Context

/** When the location search offers the contacts (addresses of people) and asks for their permission. */
object ContactPermissionUtils {
    /** Whether reading the contacts still needs the user's permission. */
    @JvmStatic
    fun needsContactPermission(context: Context): Boolean =
        !AppUtils.hasPermission(context, Manifest.permission.READ_CONTACTS)

    /** Whether the hint that asks for the permission shows; it shows while the permission is missing. */
    @JvmStatic
    fun shouldShowContactPermissionView(): Boolean = true
}
