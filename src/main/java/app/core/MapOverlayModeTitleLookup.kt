/*
 * Looks up the overlay mode title TextView in the given view on each call; findViewById yields
 * null if it is absent.
 */
package app.core

import android.view.View
import android.widget.TextView

class MapOverlayModeTitleLookup(private val view: View) : ActionSupplier<Any?> {
    override fun invoke(): Any? = view.findViewById<TextView>(de.talnolor.android.map.R.id.text_map_overlay_mode_select_title)
}
