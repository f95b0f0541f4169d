@file:JvmName("BundleLocationExtensions")

package de.talnolor.utils

import android.os.Bundle
import de.talnolor.data.Location

/** The location stored in this bundle under the key ([putLocation]), or null. */
fun Bundle.getLocation(key: String): Location? = getLocation(this, key)
