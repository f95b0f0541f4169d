/*
 * On every change of the request parameters, sets the button's summary to the label at the
 * option's index and lets OptionUiBuilder update the button's view state.
 */
package app.core

import androidx.lifecycle.Observer
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.ui.view.ComplexButton

/** Shows the label of a list option's value as its button's summary. */
class ComplexButtonObserver<RP : RequestParamsFactory>(
    private val builder: OptionUiBuilder<RP>,
    private val button: ComplexButton,
    private val optionUi: OptionUiElement,
    private val option: EnumerableRequestOption<*>,
    private val values: Array<String?>,
) : Observer<RP> {
    override fun onChanged(value: RP) {
        // getOrNull gives a null summary when the index falls outside the labels, such as a
        // negative one.
        button.setSummaryText(values.getOrNull(option.indexOf(value)))
        OptionUiBuilder.updateViewState(button, optionUi, value)
    }
}
