/*
 * Priority job that launches on the activity's lifecycle scope and removes stored favorites until
 * a marker preference has been written.
 */
package app.core

import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.launch

class ResetFavoritesTask : PriorityJob(Priority.NORMAL) {

    override suspend fun run(activity: ComponentContext) {
        val scope = activity.lifecycle.coroutineScope
        scope.launch { resetIfRequired() }
    }

    private fun resetIfRequired() {
        val storage = PreferenceStore.getMap("dimp_favs")
        // parseBoolean gives false for a missing or non-true marker, so the reset runs until the
        // marker reads true.
        val wereFavoritesReset = java.lang.Boolean.parseBoolean(storage.getString("favorites_reset"))
        if (!wereFavoritesReset) {
            storage.remove("favorites")
            storage.putString("favorites_reset", "true")
        }
    }
}
