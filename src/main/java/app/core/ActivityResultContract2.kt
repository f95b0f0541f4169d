/*
 * Holds one RequestMultiplePermissions contract and passes each of its three steps straight to it,
 * so launching this contract behaves the same as launching that one.
 */
package app.core

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

/**
 * The screens' permission request: asks for the given permissions and answers with each one's
 * grant, as [ActivityResultContracts.RequestMultiplePermissions] does.
 */
class ActivityResultContract2 : ActivityResultContract<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>() {
    private val contract = ActivityResultContracts.RequestMultiplePermissions()

    override fun createIntent(context: Context, input: Array<String>): Intent = contract.createIntent(context, input)

    /**
     * Gives a result without showing the dialog when the array is empty or every permission is
     * already granted; otherwise it returns null and the launcher starts the intent.
     */
    override fun getSynchronousResult(context: Context, input: Array<String>): SynchronousResult<Map<String, Boolean>>? =
        contract.getSynchronousResult(context, input)

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> = contract.parseResult(resultCode, intent)
}
