/*
 * Forwards each checked-state change of a compound button to the wrapped callback as the new
 * boolean state.
 */
package app.core

import android.widget.CompoundButton

class CheckedChangeListener2(
        val callback: ActionConfigurer
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        callback.invoke(isChecked)
    }
}
