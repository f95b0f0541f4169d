package app.core

import android.Manifest
import android.view.View

/** The location search's contacts hint: asks for the permission to read the contacts. */
class ContactPermissionClickListener(private val screen: LocationSearchFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        screen.permissionsRequest.launch(arrayOf(Manifest.permission.READ_CONTACTS))
    }
}
