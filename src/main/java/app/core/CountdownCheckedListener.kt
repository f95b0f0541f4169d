package app.core

import android.widget.CompoundButton
import de.talnolor.location.stationtable.StationTableOverviewOptions

/**
 * The options' countdown button: countdown mode follows it, the times button takes the other
 * state, and the overview's view model hears the mode.
 */
class CountdownCheckedListener(val controller: StationTableOverviewOptions) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        controller.countdownMode = isChecked
        controller.timesButton.isChecked = !isChecked
        val callback = controller.callback
        if (callback != null) {
            (callback as StationTableOptionsListener).fragment.viewModel!!.countdownMode.value = isChecked
        }
    }
}
