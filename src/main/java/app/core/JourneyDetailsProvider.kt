package app.core

import de.talnolor.data.Journey

/** Loads a journey with all its stops from the repository by its handle and day, one load at a time. */
class JourneyDetailsProvider(private val repository: TransportRepository) {
    val controlledRunner = ControlledRunner<Result<Journey>>()

    suspend fun loadJourney(journey: Journey): Result<Journey> =
        repository.search(JourneySearchParams(journey.handle?.data, null, (journey as? BaseJourney)?.referenceDate))
            .map { it.first() }
}
