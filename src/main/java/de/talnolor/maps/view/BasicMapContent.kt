package de.talnolor.maps.view

import android.content.Context
import android.widget.RelativeLayout

/**
 * The views a map screen lays over its map: buttons and the notices of the tile layers.
 */
abstract class BasicMapContent(context: Context) : RelativeLayout(context) {

    /** The layout that holds the notices of the tile layers: this view. */
    fun a(): RelativeLayout = this
}
