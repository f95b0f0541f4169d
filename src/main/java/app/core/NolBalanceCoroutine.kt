/*
 * Returns the card balance for the logged-in user, using request and balance state shared on the
 * NolClient, which NolBalanceFetch also writes. State is cleared on logout or when the stored
 * token differs from the current one. An active request is reused first, then a cached balance;
 * otherwise a new fetch starts in the caller's scope.
 */
package app.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class NolBalanceCoroutine (
    private val context: Context,
    private val balanceRepository: NolClient
){
    suspend operator fun invoke(
        scope: CoroutineScope
    ): Double? {
        val session = DimpCloudManager.getInstance(context)
        // When logged out, the request is cancelled and the cache cleared, so a later login starts
        // fresh.
        if (!session.isLoggedIn()){
            balanceRepository.apply {
                balanceState?.cancel()
                balance = null
                balanceState = null
            }
            return null
        }
        // Drop state that belongs to another user token
        if (balanceRepository.tagId != DimpCloudManager.getInstance(context).getUserToken()){
            balanceRepository.apply {
                balanceState?.cancel()
                balance = null
                balanceState = null
            }
        }
        // Reuse a running request if it yields a balance
        val runningRequest = balanceRepository.balanceState
        if (runningRequest != null && runningRequest.isActive) {
            // Awaiting a completed Deferred again returns the same result without refetching; a
            // null result falls through to the cache or a new fetch.
            if (runningRequest.await() != null) {
                return runningRequest.await()
            }
        }

        if (balanceRepository.balance != null) {
            return balanceRepository.balance
        }

        // The Deferred is stored before awaiting, so concurrent callers find it and reuse it.
        balanceRepository.balanceState = scope.async {
            NolBalanceFetch(balanceRepository, context).invoke()
        }

        return balanceRepository.balanceState?.await()
    }
}
