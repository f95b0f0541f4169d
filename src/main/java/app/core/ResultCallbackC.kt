package app.core

import androidx.activity.result.ActivityResultCallback
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** The answer to the map's location permissions: the map is shown once they are granted. */
class ResultCallbackC(private val screen: ConnectionDetailsScreen) : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        if (result.values.all { it }) screen.showMapScreen(true)
    }
}
