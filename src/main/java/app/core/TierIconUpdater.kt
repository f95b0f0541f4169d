/*
 * Sets imageView's drawable from the given string: "BIKE" selects the bike icon, any other value
 * the default tier icon.
 */
package app.core

import android.widget.ImageView
import de.talnolor.android.R
import kotlin.jvm.internal.Lambda

class TierIconUpdater(private val imageView: ImageView) : Lambda<Unit>(1), (String) -> Unit {

    override fun invoke(value: String) {
        imageView.setImageResource(if (value == "BIKE") R.drawable.tier_bike_color else R.drawable.tier_color)
    }
}
