package app.core

import de.talnolor.app.TrackingManager

/**
 * The answer to the settings screen's usage tracking question: stores it and updates the row.
 */
class TrackingCallback(val item: SettingsFragment.SettingsItem, val screenContext: SettingsScreenContext) : ConfirmationListener {
    override fun onResult(confirmed: Boolean) {
        TrackingManager.getInstance().setTrackingEnabled(confirmed)
        screenContext.rebind()
    }

    override fun onCancel() {
        // the choice stays as it was
    }
}
