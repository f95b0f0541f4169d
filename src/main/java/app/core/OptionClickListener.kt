package app.core

import android.view.View
import android.widget.CheckBox
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.data.request.options.ui.OptionUiGroup

/**
 * Kind 0: a frame header's info, which hands the group's url and title (argument) to the
 * builder's infoListener. Kind 1: an on/off option's box (argument), which sets the option.
 */
class OptionClickListener<RP : RequestParamsFactory>(
    private val builder: OptionUiBuilder<RP>,
    private val definition: OptionUiDefinition,
    private val argument: Any?,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> builder.infoListener?.onInfoRequested((definition as OptionUiGroup).url ?: "", argument as String? ?: "")
            else -> {
                val checked = (argument as CheckBox).isChecked
                builder.viewModel.updateParams { it.setOption((definition as OptionUiElement).optionKey, checked, true) }
            }
        }
    }
}
