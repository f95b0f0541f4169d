/*
 * Writes the given String into the wrapped field, skipping setText when the text already matches.
 */
package app.core

import de.talnolor.ui.view.ErasableEditText

class EditTextSetter(private val editText: ErasableEditText) : ActionConfigurer {
    override fun invoke(p: Any?) {
        val str = p as String
        if (editText.editText.editableText.toString() != str) {
            editText.editText.setText(str)
        }
    }
}
