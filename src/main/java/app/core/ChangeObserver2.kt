/*
 * Handles a change by kind. Kind 0 passes the input layout, the current value of the given
 * LiveData and the new Boolean to TextInputScreen.updateError. Any other kind binds the option
 * element to its TextView. The owner casts only check its type.
 */
package app.core

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import com.google.android.material.textfield.TextInputLayout
import de.talnolor.data.request.options.ui.OptionUiElement

class ChangeObserver2(val owner: Any?, val view: View, val data: Any?, val kind: Int) : i03<Any?> {

    override fun onChanged(o: Any?) {
        when (kind) {
            0 -> {
                owner as TextInputScreen
                val inputLayout = view as TextInputLayout
                val state = data as LiveData<*>
                val changed = o as Boolean?
                TextInputScreen.updateError(inputLayout, state.value as Boolean?, changed)
            }

            else -> {
                owner as OptionUiBuilder
                val textView = view as TextView
                val uiElement = data as OptionUiElement
                val params = o as RequestParamsFactory?
                if (params != null) {
                    OptionUiBuilder.bindValue(textView, uiElement, params)
                }
            }
        }
    }
}
