/*
 * Mirrors the request's ranged option onto its slider and value text on each change, then lets the
 * builder update the view's state.
 */
package app.core

import androidx.lifecycle.Observer
import de.talnolor.data.request.options.model.IntRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.ui.view.DetailedSeekBar

/** Shows a ranged option's value on its slider and as its text. */
class SeekBarObserver<RP : RequestParamsFactory>(
    private val builder: OptionUiBuilder<RP>,
    private val slider: DetailedSeekBar,
    private val optionUi: OptionUiElement,
    private val option: IntRequestOption,
    private val minValue: Int,
    private val step: Int,
) : Observer<RP> {
    override fun onChanged(value: RP) {
        val current = option.getValue(value) ?: minValue
        // Integer division rounds down, so with minValue 5 and step 5 a value of 22 shows at
        // position 3.
        slider.seekBar.progress = (current - minValue) / step
        slider.setValueText(current.toString())
        OptionUiBuilder.updateViewState(slider, optionUi, value)
    }
}
