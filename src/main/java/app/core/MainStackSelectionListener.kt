package app.core

import android.content.DialogInterface

/**
 * Kind 4: the choice in the settings screen's "open with" dialog: stores the chosen main stack,
 * closes the dialog and updates the row.
 */
class MainStackSelectionListener(
    val kind: Int,
    val item: SettingsFragment.MainStackItem,
    val screenContext: SettingsScreenContext
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which in item.actions.indices) {
            MainStackPreferences.setSelectedAction(item.actions[which])
        }
        dialog.dismiss()
        screenContext.rebind()
    }
}
