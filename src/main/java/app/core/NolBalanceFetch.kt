/*
 * Fetches a balance in three steps: it reads the tag id on a background dispatcher, resolves a
 * card id, then queries the balance.
 */
package app.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NolBalanceFetch(
    val repo: NolClient,
    val context: Context,
) {

    suspend operator fun invoke(
    ): Double? {

        // The token is recorded first, so NolBalanceCoroutine can detect a later user change.
        repo.tagId = DimpCloudManager.getInstance(context).getUserToken()

        val tagId = withContext(Dispatchers.Default) {
            repo.readTagId()
        } ?: return null

        val id = repo.fetchCardId(tagId) ?: return null

        repo.balance = repo.fetchBalance(id)

        return repo.balance
    }
}
