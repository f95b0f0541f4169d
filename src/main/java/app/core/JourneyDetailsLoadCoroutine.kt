/*
 * Loads a journey's details through controlledRunner, cancelling any load still running, then
 * reports to the listener on the main thread, resetting it on failure.
 */
package app.core

import de.talnolor.data.Journey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun JourneyDetailsProvider.loadJourneyDetails(
    journey: Journey,
    listener: JourneyListener
) {
    val result = controlledRunner.cancelPreviousThenRun {
        loadJourney(journey)
    }
    withContext(Dispatchers.Main) {
        result.onSuccess {
            listener.onJourneySelected(it)
        }.onFailure {
            listener.onReset()
        }
    }
}
