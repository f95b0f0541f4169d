package app.core

import kotlinx.serialization.json.Json

/**
 * The connections the user saved, kept as JSON in the preference map "stored_connections" under
 * their key. Reads give the saved connections sorted by departure.
 */
object SavedConnectionStore {
    private val json = Json { ignoreUnknownKeys = true }

    private val map: PreferenceStore2
        get() = PreferenceStore.getMap("stored_connections")

    /** Every saved connection, earliest departure first; entries that can't be read are skipped. */
    fun all(): List<ConnectionSummary> {
        val store = map
        val result = ArrayList<ConnectionSummary>()
        for (key in store.keys) {
            val value = store.getString(key.toString()) ?: continue
            try {
                result.add(json.decodeFromString(ConnectionSummary.serializer(), value))
            } catch (e: IllegalArgumentException) {
                // unreadable entry: left out
            }
        }
        return result.sortedBy { it.departure }
    }

    /** Saves the connection, replacing one with the same key. */
    fun save(connection: ConnectionSummary) {
        map.putString(connection.key, json.encodeToString(ConnectionSummary.serializer(), connection))
    }

    fun delete(connection: ConnectionSummary) {
        map.remove(connection.key)
    }
}
