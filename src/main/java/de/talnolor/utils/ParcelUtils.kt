@file:JvmName("ParcelUtilsKt")

package de.talnolor.utils

import android.os.Bundle
import de.talnolor.data.Location
import kotlinx.serialization.json.Json

private val json = Json { ignoreUnknownKeys = true }

/** The location stored in the bundle under the key ([putLocation]), or null. */
fun getLocation(bundle: Bundle, key: String): Location? =
    bundle.getString(key)?.let { json.decodeFromString(Location.serializer(), it) }

/** Stores the location in the bundle under the key. */
fun putLocation(bundle: Bundle, key: String, location: Location) {
    bundle.putString(key, json.encodeToString(Location.serializer(), location))
}
