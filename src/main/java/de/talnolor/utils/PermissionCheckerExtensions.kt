package de.talnolor.utils

import app.core.PermissionChecker

/** Hands the states of the checker's permissions, as they are now, to the callback. */
fun PermissionChecker.checkForPermission(callback: (Map<String, Boolean>) -> Unit) {
    callback(checkManagedPermissions())
}
