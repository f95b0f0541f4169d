package app.core

import android.view.View
import androidx.lifecycle.Observer
import de.talnolor.data.request.options.ui.OptionUiDefinition

/** Keeps an options frame's header shown or hidden as its group says (kind 1, the only one written). */
class ValueChangeObserver<RP : RequestParamsFactory>(
    private val view: View,
    private val definition: OptionUiDefinition,
    private val builder: OptionUiBuilder<RP>,
    private val kind: Int,
) : Observer<RP> {
    override fun onChanged(value: RP) {
        OptionUiBuilder.updateViewState(view, definition, value)
    }
}
