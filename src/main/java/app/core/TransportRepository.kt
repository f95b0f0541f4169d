package app.core

import de.talnolor.data.MatchingJourney

/** A source of journeys: by journey id, by train name or in general. */
interface TransportRepository {
    /** The requests that the repository follows, or null when it follows none. */
    fun observeRequest(): l03<JourneySearchParams>?

    suspend fun search(request: JourneySearchParams): Result<List<MatchingJourney>>
}
