package app.core

import android.view.View

/** Takes a tapped row of the location search's results as the search's result. */
class ClickCallbackAdapter(private val screen: LocationSearchFragment) : LocationListItem.ClickListener {
    override fun onClick(view: View, item: LocationListItem) {
        screen.onLocationSelected(item.location)
    }
}
