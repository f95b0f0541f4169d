package app.core

import android.view.View

/** The action of the location search's "location permission needed" snackbar: asks for it. */
class PermissionPromptListener(private val screen: LocationSearchFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        screen.permissionLauncher?.launch(null)
    }
}
