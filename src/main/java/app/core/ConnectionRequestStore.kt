package app.core

import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import kotlinx.serialization.json.Json

/**
 * The connection request the planner works on, shared by the screens that open it. Origin,
 * destination, realtime choice and arrival flag are kept in the preference store
 * "connection_request", so the last request comes back after a restart; the time is not kept
 * (a new request is for now).
 */
object ConnectionRequestStore : RequestHolder<ConnectionRequest>(null) {
    private val json = Json { ignoreUnknownKeys = true }
    private var request: ConnectionRequest? = null

    private val prefs: PreferenceStore2
        get() = PreferenceStore.getStore("connection_request")

    /** A copy of the current request; change it and hand it to [update] to keep the change. */
    @Synchronized
    fun current(): ConnectionRequest {
        val stored = request ?: load().also { request = it }
        return ConnectionRequest(stored)
    }

    /** [current] under the name that the request holders give it. */
    override fun get(): ConnectionRequest = current()

    /** [update] under the name that the request holders give it; null starts a new request. */
    override fun set(value: ConnectionRequest?) = update(value ?: ConnectionRequest())

    @Synchronized
    fun update(newRequest: ConnectionRequest) {
        val copy = ConnectionRequest(newRequest)
        request = copy
        val store = prefs
        writeLocation(store, "origin", copy.origin)
        writeLocation(store, "destination", copy.destination)
        store.putString("realtime", copy.useRealtime.toString())
        store.putString("arrival", copy.isArrival.toString())
    }

    private fun load(): ConnectionRequest {
        val store = prefs
        val loaded = ConnectionRequest(readLocation(store, "origin"), readLocation(store, "destination"), null)
        loaded.useRealtime = store.getString("realtime")?.toBoolean() ?: false
        loaded.isArrival = store.getString("arrival")?.toBoolean() ?: false
        // A logged-in user's profile gives the new request its options.
        DimpCloudManager.getInstance(MainConfig.instance.context).writeConnectionPreferencesTo(loaded)
        return loaded
    }

    private fun writeLocation(store: PreferenceStore2, key: String, location: Location?) {
        if (location == null) {
            store.remove(key)
        } else {
            store.putString(key, json.encodeToString(Location.serializer(), location))
        }
    }

    private fun readLocation(store: PreferenceStore2, key: String): Location? {
        val value = store.getString(key) ?: return null
        return try {
            json.decodeFromString(Location.serializer(), value)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
