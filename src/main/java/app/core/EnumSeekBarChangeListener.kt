/*
 * The slider position indexes straight into option.values, so the seek bar's range must stay
 * within the values' indices or the lookup throws; the chosen value is written through the view
 * model's updateParams.
 */
package app.core

import android.widget.SeekBar
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement

/** Sets a list option from its slider: position p is the p-th value. */
class EnumSeekBarChangeListener<RP : RequestParamsFactory>(
    private val builder: OptionUiBuilder<RP>,
    private val optionUi: OptionUiElement,
    private val option: EnumerableRequestOption<*>,
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress set in code, such as by the slider's observer, arrives with fromUser false and
        // is not written back.
        if (fromUser) {
            builder.viewModel.updateParams { it.setOption(option.key, option.values[progress], true) }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
