package de.talnolor.maps.view

import android.content.Context
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import de.talnolor.map.viewmodel.MapViewModel

/**
 * The views a map screen lays over its map: buttons and the notices of the tile layers.
 */
abstract class BasicMapContent(context: Context) : RelativeLayout(context) {

    /** The layout that holds the notices of the tile layers: this view. */
    fun a(): RelativeLayout = this

    /** Binds the content to the screen's view model while the owner (the screen's view) lives. */
    open fun bind(owner: LifecycleOwner, fragmentManager: FragmentManager, model: MapViewModel) {
    }
}
