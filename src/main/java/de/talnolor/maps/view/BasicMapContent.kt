package de.talnolor.maps.view

import android.content.Context
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import app.core.MapLifecycleOwner
import app.core.TalnolorViewNavigation
import de.talnolor.map.viewmodel.MapViewModel

/**
 * The views a map screen lays over its map: buttons and the notices of the tile layers.
 */
abstract class BasicMapContent(context: Context) : RelativeLayout(context) {
    /** Whether the map offers layers to switch on (the mode button's choice). */
    var liveMapAvailable = false

    /** The layout that holds the notices of the tile layers: this view. */
    fun a(): RelativeLayout = this

    /** Binds the content to the screen's view model while the owner (the screen's view) lives. */
    open fun bind(owner: MapLifecycleOwner, fragmentManager: FragmentManager, model: MapViewModel, navController: TalnolorViewNavigation?) {
    }

    open fun getMapContent(): BasicMapContent = this

    open fun setHasLiveMapButtons(hasLiveMapButtons: Boolean) {
        liveMapAvailable = hasLiveMapButtons
    }

    /** Keeps the content below a bar of the given height (a dimension resource, 0 for none). */
    open fun setPaddingTop(paddingTopResId: Int) {
    }
}
