package app.core

import android.widget.CompoundButton
import de.talnolor.location.stationtable.StationTableOverviewOptions

/** kind 1: the options' times button; the countdown button takes the other state. */
class CompoundCheckedListener(val target: Any, val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            1 -> (target as StationTableOverviewOptions).countdownButton.isChecked = !isChecked
        }
    }
}
