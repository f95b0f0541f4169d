/*
 * On click, fires the map screen view model's reload event, but only if constructed with isVisible
 * true.
 */
package app.core

import android.view.View

import de.talnolor.map.screen.MapScreen

class MapScreenClickListener(private val screen: MapScreen,  private val isVisible: Boolean) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (isVisible) {
            screen.viewModel.reloadEvent.notifyUi()
        }
    }
}
