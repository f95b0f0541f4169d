package app.core.map.screen

import android.view.View
import androidx.lifecycle.Observer
import de.talnolor.maps.screen.ExpandingMapScreen
import de.talnolor.utils.ViewUtils

/** Shows the search button on the map while the map offers the location search. */
class SearchCommandObserver(private val screen: ExpandingMapScreen) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        screen.searchIconEnabled = value
        ViewUtils.setVisible(screen.view?.findViewById<View>(de.talnolor.common.R.id.button_search), value)
    }
}
