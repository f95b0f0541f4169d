/*
 * Opens a single-choice dialog over the labels with the option's current value checked; picking
 * one writes that option value into the request parameters and closes the dialog.
 */
package app.core

import android.app.AlertDialog
import android.view.View
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement

/** Offers a list option's values by their labels in a dialog and sets the one picked. */
class ComplexButtonClickListener<RP : RequestParamsFactory>(
    private val builder: OptionUiBuilder<RP>,
    private val optionUi: OptionUiElement,
    private val option: EnumerableRequestOption<*>,
    private val title: String?,
    private val values: Array<String?>,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // With no parameters yet, -1 leaves nothing checked. The picked index is also used on
        // option.values, so labels must follow that order.
        val current = builder.viewModel.liveParams.value?.let { option.indexOf(it) } ?: -1
        AlertDialog.Builder(builder.context)
            .setTitle(title)
            .setSingleChoiceItems(values, current) { dialog, which ->
                builder.viewModel.updateParams { it.setOption(option.key, option.values[which], true) }
                dialog.dismiss()
            }
            .show()
    }
}
