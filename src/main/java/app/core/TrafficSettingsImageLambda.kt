package app.core

import android.widget.ImageView
import de.talnolor.ui.view.TrafficSettingsControl

/**
 * Looks up the traffic settings image of a [TrafficSettingsControl].
 */
class TrafficSettingsImageLambda(val control: TrafficSettingsControl) : () -> ImageView? {

    /**
     * Returns null when the control holds no view with this id, so callers must handle a missing
     * image.
     */
    override fun invoke(): ImageView? =
        control.findViewById(de.talnolor.android.map.R.id.image_mobilitymap_traffic_settings)
}
