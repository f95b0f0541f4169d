package app.core

import androidx.lifecycle.Observer
import de.talnolor.ui.view.ComplexButton

/** Kind 1: a summary text (the push interval's weekdays) shown on its button. */
class ButtonObserver(private val button: ComplexButton, private val kind: Int) : Observer<CharSequence?> {
    override fun onChanged(value: CharSequence?) {
        button.setSummaryText(value)
    }
}
