package app.core

import de.talnolor.utils.ViewUtils

class ProgressVisibilityAction
    (private val viewModel: QrScanBaseActivity) :
    ActionConfigurer {
    override fun invoke(value: Any?) {
        // A null value hides the progress bar, the same as false.
        val b = value as Boolean?
        ViewUtils.setVisible(viewModel.progressBar.value, b ?: false)
    }
}
