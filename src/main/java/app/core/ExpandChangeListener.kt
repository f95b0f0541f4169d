package app.core

import de.talnolor.ui.view.ExpandView

/** Makes a ride's stop rows when its section first opens; equal for the same section. */
data class ExpandChangeListener(val section: StopListSection) : ExpandView.ExpandListener {
    override fun onExpandChanged(view: ExpandView, expanded: Boolean) {
        if (expanded) section.loadStops()
    }
}
