package de.talnolor.maps.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

/** The map's button that switches the live map's public transport on. */
class DimpLiveMapButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageButton(context, attrs) {
    private var ptActivationTrigger: MobilityMapShortcutView.PtActivationTrigger? = null

    fun setPtActivationTrigger(trigger: MobilityMapShortcutView.PtActivationTrigger) {
        ptActivationTrigger = trigger
    }
}
