/*
 * On each request change, looks up this element's option and, if it is an on/off option, sets the
 * box from its value and updates the row's view state.
 */
package app.core

import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.Observer
import de.talnolor.data.request.options.model.BoolRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement

/** Checks an on/off option's box as the request sets it. */
class OptionCheckObserver<RP : RequestParamsFactory>(
    private val checkBox: View,
    private val checkButton: CheckBox,
    private val optionUi: OptionUiElement,
    private val builder: OptionUiBuilder<RP>,
) : Observer<RP> {
    override fun onChanged(value: RP) {
        // A missing key or an option of another type returns early, and the box keeps its state.
        val option = value.options()[optionUi.optionKey] as? BoolRequestOption ?: return
        // Both false and null uncheck the box.
        checkButton.isChecked = option.getValue(value) == true
        OptionUiBuilder.updateViewState(checkBox, optionUi, value)
    }
}
