package app.core

import android.net.Uri
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts

/** Lets the user pick a contact; the picked contact's address goes to [onPicked]. */
class ContactPermissionLauncher(caller: ActivityResultCaller, private val onPicked: (Uri) -> Unit) {
    private val launcher = caller.registerForActivityResult(ActivityResultContracts.PickContact()) { uri ->
        uri?.let(onPicked)
    }

    /** Opens the contact picker. */
    fun launch() {
        launcher.launch(null)
    }
}
