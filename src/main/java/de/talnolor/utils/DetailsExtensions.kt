@file:JvmName("DetailsExtensions")

package de.talnolor.utils

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.core.BaseRequestParams
import app.core.Connection
import app.core.ConnectionRequest
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

/**
 * Hands the deferred value to the callback on the main thread once it is there, while the owner
 * lives; a failed or empty (null) value is not handed on.
 */
fun <T> awaitDeferred(deferred: Deferred<T>, callback: DeferredCallback, owner: LifecycleOwner) {
    owner.lifecycleScope.launch {
        val result = try {
            deferred.await()
        } catch (e: Exception) {
            null
        }
        if (result != null) callback.run(result)
    }
}

/**
 * The connection with what it may still lack loaded (its sections' details); a connection of
 * the planner is complete as found, so it comes back as it is.
 */
fun Connection.enrichAsync(context: Context, owner: LifecycleOwner): Deferred<Connection> = CompletableDeferred(this)

/** The connection request that the arguments hold under the key (as its text), or null. */
fun Bundle.getRequestParams(key: String): ConnectionRequest? = BaseRequestParams.fromString(getString(key))
