package app.core

import kotlinx.coroutines.CoroutineScope

/**
 * Hands a checked connection request on from a request screen: the overview opens with it and
 * searches, and the request screen stops showing that it loads.
 */
class ConnectionDispatchCoroutine(
    private val requestParams: ConnectionRequestParams,
    private val reiseloesung: Boolean,
    private val requester: ActionRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val overview = ConnectionOverviewFragment()
        overview.arguments = ConnectionOverviewFragment.Arguments.createArguments(requestParams, false, false, null, false, true)
        requester.setLoading(false)
        requester.viewNavigation.navigate(overview, 7)
    }
}
