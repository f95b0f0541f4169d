package app.core

/**
 * The answer to the settings screen's push agreement question: stores it and updates the row.
 */
class PushAgreementCallback(val item: SettingsFragment.SettingsItem, val screenContext: SettingsScreenContext) : ConfirmationListener {
    override fun onResult(confirmed: Boolean) {
        HomeLauncher.setPushAgreed(confirmed)
        screenContext.rebind()
    }

    override fun onCancel() {
        // the agreement stays as it was
    }
}
