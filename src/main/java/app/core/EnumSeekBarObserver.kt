/*
 * On each new request parameters value it moves the slider to the option's current index and shows
 * the matching label, then refreshes the element's view state.
 */
package app.core

import androidx.lifecycle.Observer
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.ui.view.DetailedSeekBar

/** Shows a list option's value on its slider and its label as the text. */
class EnumSeekBarObserver<RP : RequestParamsFactory>(
    private val builder: OptionUiBuilder<RP>,
    private val slider: DetailedSeekBar,
    private val optionUi: OptionUiElement,
    private val option: EnumerableRequestOption<*>,
    private val values: Array<String?>,
) : Observer<RP> {
    override fun onChanged(value: RP) {
        val index = option.indexOf(value)
        // A value not among the option's values (index -1) leaves the slider and its text
        // unchanged.
        if (index >= 0) {
            slider.seekBar.progress = index
            // The labels are read by the same index; a shorter array gives null text.
            slider.setValueText(values.getOrNull(index))
        }
        // The view state is refreshed even when no index was found.
        OptionUiBuilder.updateViewState(slider, optionUi, value)
    }
}
