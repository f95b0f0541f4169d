/*
 * Calls loadJourneyPage when isLater is true and reloadJourneyPage otherwise, passing all
 * arguments unchanged.
 */
package app.core

internal suspend fun JourneyRepository.partialSearch(
    isLater: Boolean,
    req: ConnectionRequest,
    conn: Connection,
    vip: Int,
    ncrit: Int
): Result<JourneysPage> {
    return if (isLater) {
        loadJourneyPage(req, conn, vip, ncrit)
    } else {
        reloadJourneyPage(req, conn, vip, ncrit)
    }
}
