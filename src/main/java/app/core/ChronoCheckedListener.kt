package app.core

import android.widget.CompoundButton
import de.talnolor.location.stationtable.StationTableOverviewOptions

/** The options' chronological button: the line button takes the other state. */
class ChronoCheckedListener(val controller: StationTableOverviewOptions) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        controller.lineButton.isChecked = !isChecked
    }
}
