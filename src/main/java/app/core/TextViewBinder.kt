/*
 * Shows the text view with the string, or hides it and keeps its old text when the string is null.
 */
package app.core

import android.widget.TextView
import de.talnolor.utils.ViewUtils

internal class TextViewBinder(private val textView: TextView) : (String?) -> Unit {
    override fun invoke(string: String?) {
        ViewUtils.setVisible(textView, string != null)
        string?.let { textView.text = it }
    }
}
