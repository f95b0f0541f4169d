package app.core

import kotlinx.coroutines.CoroutineScope

/**
 * Hands a checked connection request on from a request screen to the planner's state, which
 * searches it, and opens the overview of the connections; the request screen's own loading state
 * ends here.
 */
class ConnectionDispatchCoroutine(
    private val requestParams: ConnectionRequestParams,
    private val reiseloesung: Boolean,
    private val requester: ActionRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        requester.setLoading(false)
        ConnectionDetailsHelper.create(requester.activity, null, null).dispatch(requestParams, reiseloesung)
        val overview = ConnectionOverviewFragment()
        overview.arguments = ConnectionOverviewFragment.Arguments.createArguments(requestParams, false, false, null, false, true)
        requester.viewNavigation.navigate(overview, 7)
    }
}
