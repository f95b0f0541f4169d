package app.core

import android.widget.CompoundButton
import de.talnolor.location.stationtable.StationTableOverviewOptions

/**
 * Kind 1 of [CheckedChangeListener] (the station board options' line button), which stays out of
 * the build until its traffic settings kind compiles: line mode follows the button, the
 * chronological button takes the other state, and the overview's view model hears the mode.
 */
class LineModeCheckedListener(val controllerInstance: StationTableOverviewOptions) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val controller = controllerInstance
        controller.lineMode = isChecked
        // Keeps line mode and the chrono button mutually exclusive.
        controller.chronoButton.isChecked = !isChecked
        val callback = controller.callback
        if (callback != null) {
            val listener = callback as StationTableOptionsListener
            // Throws if the fragment has no view model yet.
            listener.fragment.viewModel!!.lineMode.value = isChecked
        }
    }
}
