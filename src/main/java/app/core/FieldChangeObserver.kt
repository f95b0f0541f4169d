/*
 * One LiveData observer class serves three unrelated uses, choosing its behavior from kind and
 * casting the untyped owner, target and view to what that branch needs. Kind 0 waits for a loaded
 * settings state before observing the view model's data. Kind 1 turns a string into an input
 * layout's validation state. Any other kind shows the first station of a direction filter. If kind
 * does not match the arguments, the first emission throws a ClassCastException.
 */
package app.core

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputLayout
import de.talnolor.spf.R

class FieldChangeObserver(
    private val owner: Any?,
    private val target: Any?,
    private val view: Any?,
    private val kind: Int
) : Observer<Any?> {

    override fun onChanged(data: Any?) {
        when (kind) {
            0 -> {
                val holder = owner as PushSettingsHolder
                val lifecycleOwner = target as ComponentContext
                val task = view as RssSyncTask
                // Only the Loaded state subscribes; other states and null are ignored. The new
                // observer is bound to the same lifecycle owner.
                if ((data as PushSettingsState?) is PushSettingsState.Loaded) {
                    val liveData = holder.viewModel.data()
                    liveData
                        .observe(lifecycleOwner, RssItemObserver(liveData, task, lifecycleOwner))
                }
            }

            1 -> {
                val validator = owner as FieldValidator
                val inputLayout = target as TextInputLayout
                val inputField = view as EditText

                // The state is 2 for an empty or null string and 1 otherwise. The message is null
                // while the field is empty; otherwise an empty string becomes a single space. For
                // example, field text "ab" with data "" gives 2 and " ", and an empty field with
                // data "x" gives 1 and null.
                val edittext = data as String?

                FieldValidator.applyValidation(
                    inputLayout,
                    if (TextUtils.isEmpty(edittext)) 2 else 1,
                    if (!TextUtils.isEmpty(inputField.text)) {
                        if (TextUtils.isEmpty(edittext)) " " else edittext
                    } else {
                        null
                    }
                )
            }

            else -> {
                val text = owner as TextView?
                val separator = target as OptionUiBuilder
                val direction = view as View?
                val station = data as DirectionInfo?
                if (station != null) {
                    // A null DirectionInfo leaves both views untouched, and only the first entry
                    // of the filter list is ever shown.
                    val list = station.stationFilter
                    if (text != null) {
                        if (list.size != 0) {
                            text.text = list[0].getName()
                            val directionTextDescription = separator.context.getString(
                                R.string.haf_descr_direction_text,
                                list[0].getName()
                            )
                            text.contentDescription = directionTextDescription
                        } else {
                            text.text = null
                            text.contentDescription = null
                        }
                    }
                    if (direction != null) {
                        if (list.size != 0) {
                            direction.visibility = View.VISIBLE
                        } else {
                            direction.visibility = View.GONE
                            if (text != null) {
                                text.contentDescription = null
                            }
                        }
                    }
                }
            }
        }
    }
}
