package app.core

import android.view.View

/** The location search's hint that the current position could be used: asks for the location permission. */
class SetLocationClickListener(private val screen: LocationSearchFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        screen.permissionLauncher?.launch(null)
    }
}
