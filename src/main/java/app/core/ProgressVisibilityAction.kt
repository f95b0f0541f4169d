/*
 * Shows or hides the activity's progress bar from a nullable Boolean, treating null as hidden.
 */
package app.core

import de.talnolor.utils.ViewUtils

class ProgressVisibilityAction
    (private val viewModel: QrScanBaseActivity) :
    Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        val b = value as Boolean?
        ViewUtils.setVisible(viewModel.progressBar, b ?: false)
    }
}
