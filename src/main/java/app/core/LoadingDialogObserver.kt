/*
 * Shows the dialog while the value is true.
 */
package app.core

import android.app.Dialog
import androidx.lifecycle.Observer

/** Shows the dialog while loading. */
class LoadingDialogObserver(private val dialog: Dialog) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        // Null counts as not loading and dismisses it.
        if (value == true) dialog.show() else dialog.dismiss()
    }
}
