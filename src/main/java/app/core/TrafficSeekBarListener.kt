/*
 * Forwards each progress change, user-made or programmatic, to the traffic settings control and
 * ignores touch start and stop.
 */
package app.core

import android.widget.SeekBar

import de.talnolor.ui.view.TrafficSettingsControl

class TrafficSeekBarListener(private val control: TrafficSettingsControl) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        control.onValueChanged()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
