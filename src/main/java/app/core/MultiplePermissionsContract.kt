/*
 * Wraps the platform RequestMultiplePermissions contract and takes the permission list from the
 * kind, so callers pass no input. createIntent and getSynchronousResult both rebuild that list
 * from the given context, and parseResult only delegates.
 */
package app.core

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import de.talnolor.app.permission.LocationPermissionChecker

/**
 * Asks for a feature's permissions at once and answers with each permission and whether it is
 * granted. Kind 1 is the location permissions.
 */
class MultiplePermissionsContract(private val kind: Int) : ActivityResultContract<Void, Map<String, Boolean>>() {
    private val contract = ActivityResultContracts.RequestMultiplePermissions()

    /**
     * Any kind but 1 throws IllegalArgumentException, both when the intent is built and during the
     * synchronous check.
     */
    private fun permissions(context: Context): Array<String> = when (kind) {
        1 -> LocationPermissionChecker(context).managedPermissions
        else -> throw IllegalArgumentException("unknown permission kind $kind")
    }

    override fun createIntent(context: Context, input: Void?): Intent =
        contract.createIntent(context, permissions(context))

    /**
     * A non-null result lets the launcher skip the system dialog, for example when every
     * permission is already granted.
     */
    override fun getSynchronousResult(context: Context, input: Void?): SynchronousResult<Map<String, Boolean>>? =
        contract.getSynchronousResult(context, permissions(context))

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> =
        contract.parseResult(resultCode, intent)
}
