/*
 * Wraps a ConnectionList as a suspend function that has a JourneyRepository delete that section
 * and returns its result.
 */
package app.core

class SearchEarlierCoroutine(private val source: ConnectionList) : suspend (JourneyRepository) -> Result<JourneyRequest> {
    override suspend fun invoke(receiver: JourneyRepository): Result<JourneyRequest> {
        return receiver.deleteSection(source)
    }
}
