package app.core

/** Fetches the balance of the user's nol card for the overview's group title (null without one). */
class FetchBalanceFunction(private val adapter: ConnectionOverviewAdapter, private val unused: Any?) : suspend () -> Double? {
    override suspend fun invoke(): Double? = NolBalanceFetch(adapter.itemDecoration, adapter.context)()
}
