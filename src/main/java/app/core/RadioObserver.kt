/*
 * Keeps a list option's radio group in step with the request and refreshes the wrapper's view
 * state on each change.
 */
package app.core

import android.view.View
import android.widget.RadioGroup
import androidx.lifecycle.Observer
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement

/** Checks the radio button of a list option's value. */
class RadioObserver<RP : RequestParamsFactory>(
    private val optionUi: OptionUiElement,
    private val buttonGroup: RadioGroup,
    private val wrapper: View,
    private val option: EnumerableRequestOption<*>?,
) : Observer<RP> {
    override fun onChanged(value: RP) {
        val index = option?.indexOf(value) ?: -1
        // Button ids must equal value indices. An index of -1 leaves the check alone, and an
        // unchanged check is not set again.
        if (index >= 0 && buttonGroup.checkedRadioButtonId != index) {
            buttonGroup.check(index)
        }
        OptionUiBuilder.updateViewState(wrapper, optionUi, value)
    }
}
