/*
 * One listener class serves three kinds of switch, chosen by type. controllerInstance is cast to
 * whatever that case expects, so a mismatched pair throws ClassCastException when the switch
 * changes.
 */
package app.core

import android.content.SharedPreferences
import android.widget.CompoundButton
import de.talnolor.location.stationtable.StationTableOverviewOptions
import de.talnolor.ui.view.TrafficSettingsControl

class CheckedChangeListener(val controllerInstance: Any, val type: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (type) {
            // Type 0 stores the switch state under "logging_enabled". apply writes it
            // asynchronously.
            0 -> {
                val controller = controllerInstance as SharedPreferences
                val editor = controller.edit()
                editor.putBoolean("logging_enabled", isChecked)
                editor.apply()
            }

            1 -> {
                val controller = controllerInstance as StationTableOverviewOptions
                controller.lineMode = isChecked
                // The chrono button is kept opposite to line mode.
                controller.chronoButton.isChecked = !isChecked
                val callback = controller.callback
                if (callback != null) {
                    val listener = callback as StationTableOptionsListener
                    // When a callback is set, it must be a StationTableOptionsListener whose
                    // fragment has a non-null viewModel.
                    listener.fragment.viewModel!!.lineMode.value = isChecked
                }
            }

            else -> {
                val controller = controllerInstance as TrafficSettingsControl
                controller.onSettingsChanged()
            }
        }

    }

}
