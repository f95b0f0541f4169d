package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import app.core.CheckedChangeListener
import app.core.TrafficCheckBoxLookup
import app.core.TrafficSeekBarListener
import app.core.TrafficSettingsImageLambda
import de.talnolor.android.map.R

/**
 * The map's traffic settings: a check box turns the traffic layer on, a seek bar picks its value.
 * [mode] is the seek bar's value while the box is checked, else -1.
 */
class TrafficSettingsControl @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    LinearLayout(context, attributeSet) {

    private val checkBox by lazy(TrafficCheckBoxLookup(this))
    private val image by lazy(TrafficSettingsImageLambda(this))
    private val seekBar: SeekBar = run {
        LayoutInflater.from(context).inflate(R.layout.haf_view_mobilitymap_traffic_settings, this, true)
        findViewById<SeekBar>(R.id.seek_mobilitymap_traffic_settings)!!
    }

    var mode = -1
        private set

    init {
        (checkBox as CheckBox?)?.setOnCheckedChangeListener(CheckedChangeListener(this, 2))
        seekBar.setOnSeekBarChangeListener(TrafficSeekBarListener(this))
        onSettingsChanged()
    }

    /** The check box changed: the seek bar is used only while the layer is on. */
    fun onSettingsChanged() {
        val checked = (checkBox as CheckBox?)?.isChecked == true
        seekBar.isEnabled = checked
        image?.isEnabled = checked
        onValueChanged()
    }

    /** The seek bar's value changed. */
    fun onValueChanged() {
        mode = if ((checkBox as CheckBox?)?.isChecked == true) seekBar.progress else -1
    }
}
