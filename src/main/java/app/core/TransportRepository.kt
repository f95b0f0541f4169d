package app.core

import de.talnolor.data.MatchingJourney

import kotlinx.coroutines.flow.Flow

/** A source of journeys: by journey id, by train name or in general. */
interface TransportRepository {
    /** The requests that the repository follows, or null when it follows none. */
    fun observeRequest(): Flow<JourneySearchParams>?

    suspend fun search(request: JourneySearchParams): Result<List<MatchingJourney>>
}
