/*
 * Adds the journey to the map through the screen's view model and, when the awaited result is
 * non-null, zooms to it.
 */
package app.core

import de.talnolor.data.Journey

class AddMapDataContinuation(
        private val screen: DimpLineMapScreen,
        private val journey: Journey
) {

    suspend fun invokeSuspend() {
        val result = screen.viewModel.addToMapAsync(journey).await()
        if (result != null) {
            screen.viewModel.zoom(result, true)
        }
    }
}
