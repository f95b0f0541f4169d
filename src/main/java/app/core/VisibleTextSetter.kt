/*
 * Shows the TextView with the given text, or hides it and leaves its old text in place when the
 * text is null.
 */
package app.core

import android.widget.TextView
import de.talnolor.utils.ViewUtils

class VisibleTextSetter(private val view: TextView) : OneArgFunction<String?, Unit> {
    override operator fun invoke(text: String?) {
        ViewUtils.setVisible(view, text != null)
        if (text != null) {
            view.setText(text)
        }

    }
}
