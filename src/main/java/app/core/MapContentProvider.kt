package app.core

import android.content.Context
import de.talnolor.map.viewmodel.MapViewModel

/**
 * Content that puts itself on a map (e.g. several journeys and their stops): it adds its parts
 * through the view model and returns once they are added.
 */
interface MapContentProvider {
    suspend fun showOnMap(context: Context, mapViewModel: MapViewModel)
}
