package app.core

import android.view.View
import de.talnolor.ui.view.SettingsButton

/**
 * Kind 4: a tap on an item row of the settings screen: tracks the row and performs its item.
 */
class SettingsClickListener(
    val fragment: SettingsFragment,
    val item: SettingsFragment.SettingsItem,
    val button: SettingsButton,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        SettingsFragment.trackButtonPress(item.getAnalyticsName())
        item.perform(SettingsScreenContext(fragment, item, button))
    }
}
