/*
 * Writes a slider's position back into the request as the ranged option's value, for moves the
 * user makes.
 */
package app.core

import android.widget.SeekBar
import de.talnolor.data.request.options.model.IntRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement
import kotlin.jvm.internal.Ref

/** Sets a ranged option from its slider: position p is minValue + p * step. */
class SeekBarChangeListener<RP : RequestParamsFactory>(
    private val builder: OptionUiBuilder<RP>,
    private val optionUi: OptionUiElement,
    private val oldProgress: Ref.IntRef,
    private val minValue: Int,
    private val step: Int,
    private val option: IntRequestOption,
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress set from code, as SeekBarObserver does, and a repeat of the last position are
        // skipped, so the request only changes on a new user position.
        if (!fromUser || progress == oldProgress.element) return
        oldProgress.element = progress
        // With minValue 5 and step 5, progress 3 stores 20.
        builder.viewModel.updateParams { option.setValue(it, minValue + progress * step) }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
