/*
 * Shows the text view with the given string as its text, or hides it when the value is null.
 */
package app.core

import android.widget.TextView
import de.talnolor.utils.ViewUtils

class TextVisibilityAction
    (private val textView: TextView) : ActionConfigurer {
    override fun invoke(value: Any?) {
        val s = value as String?
        ViewUtils.setVisible(textView, s != null)
        if (s != null) {
            textView.text = s
        }
    }
}
