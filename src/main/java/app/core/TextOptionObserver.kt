package app.core

import android.widget.TextView
import androidx.lifecycle.Observer
import de.talnolor.data.request.options.ui.OptionUiDefinition

/** Keeps an options text shown or hidden as its definition says (kind 1, the only one written). */
class TextOptionObserver<RP : RequestParamsFactory>(
    private val builder: OptionUiBuilder<RP>,
    private val view: TextView,
    private val definition: OptionUiDefinition,
    private val kind: Int,
) : Observer<RP> {
    override fun onChanged(value: RP) {
        OptionUiBuilder.updateViewState(view, definition, value)
    }
}
