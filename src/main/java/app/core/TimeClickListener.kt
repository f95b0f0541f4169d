package app.core

import android.app.AlertDialog
import android.view.View
import de.talnolor.data.request.options.model.IntRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement

/** Offers a ranged option's values (minutes) in a dialog and sets the one picked. */
class TimeClickListener<RP : RequestParamsFactory>(
    private val builder: OptionUiBuilder<RP>,
    private val optionUi: OptionUiElement,
    private val option: IntRequestOption,
    private val title: String?,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val values = (option.minValue!!..option.maxValue!! step (option.step ?: 1)).toList()
        val current = builder.viewModel.liveParams.value?.let { option.getValue(it) }
        AlertDialog.Builder(builder.context)
            .setTitle(title)
            .setSingleChoiceItems(values.map { it.toString() }.toTypedArray(), values.indexOf(current)) { dialog, which ->
                builder.viewModel.updateParams { option.setValue(it, values[which]) }
                dialog.dismiss()
            }
            .show()
    }
}
