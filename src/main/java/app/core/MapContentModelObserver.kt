package app.core

import android.view.View
import androidx.lifecycle.Observer
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.ui.view.ArrowView

/**
 * The map's state on its content: kind 0 the live map button once the map is ready, kind 1 a
 * camera move hides the arrow to the selection.
 */
class MapContentModelObserver(private val content: DefaultMapContent, private val model: MapViewModel, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> content.findViewById<View>(de.talnolor.android.map.R.id.dimp_button_map_livemap)?.isEnabled = value == true
            else -> content.findViewById<ArrowView>(de.talnolor.android.map.R.id.view_map_arrow)?.visibility = View.GONE
        }
    }
}
