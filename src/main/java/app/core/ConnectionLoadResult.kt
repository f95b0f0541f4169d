package app.core

import de.talnolor.utils.livedata.Event

/**
 * What the overview shows of one group of connections: those found so far, whether a search for
 * them runs (then the group shows its loading row), why the last search failed (as an event, so
 * it is told once) and whether the search is done.
 */
class ConnectionLoadResult(
    val connections: ConnectionList?,
    val showHeader: Boolean,
    val error: Event<HciErrorInfo>?,
    val status: Status,
) {
    enum class Status { LOADING, COMPLETE }
}
