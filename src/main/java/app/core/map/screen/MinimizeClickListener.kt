package app.core.map.screen

import android.view.View
import de.talnolor.maps.screen.ExpandingMapScreen

/** The minimize button restores the map to its place beside the controls. */
class MinimizeClickListener(private val screen: ExpandingMapScreen) : View.OnClickListener {
    override fun onClick(v: View) {
        screen.inputLayout?.expandController?.restore()
    }
}
