/*
 * Finds the traffic-settings CheckBox inside the control on every call, and returns null when no
 * such view is present.
 */
package app.core

import android.widget.CheckBox
import de.talnolor.android.map.R
import de.talnolor.ui.view.TrafficSettingsControl

class TrafficCheckBoxLookup(val control: TrafficSettingsControl) : StatusViewProvider {
    override operator fun invoke(): CheckBox? =
        control.findViewById<CheckBox>(R.id.check_mobilitymap_traffic_settings)
}
