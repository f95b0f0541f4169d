package de.talnolor.data.history

import kotlinx.serialization.json.Json

private val json = Json { ignoreUnknownKeys = true }

/**
 * Stores the location history like the line history: JSON data, MRU timestamp and favorite marker
 * in three preference maps under the same key.
 */
class SmartLocationHistoryStore : JsonHistoryStore<SmartLocation>(
    "location",
    { json.encodeToString(SmartLocation.serializer(), it) },
    { json.decodeFromString(SmartLocation.serializer(), it) }
)
