package app.core

import de.talnolor.ui.view.SettingsButton

/**
 * The row of the settings screen that was tapped: its item and button, so that an answer given
 * later (in a dialog) can show on the row.
 */
class SettingsScreenContext(val fragment: SettingsFragment, val item: SettingsFragment.SettingsItem, val button: SettingsButton) {
    /** Binds the row again from its item, on the main thread. */
    fun rebind() {
        button.post { SettingsFragment.bindSettingsButton(item, button) }
    }
}
