package app.core

import android.os.Bundle
import com.google.gson.Gson

/** Reads the JSON values that screens hand each other in a result bundle. */
class BundleJsonAdapter(private val bundle: Bundle) {
    /** The value under the key read as the class; null when the bundle has none. */
    fun <T> getData(key: String, type: Class<T>): T? = bundle.getString(key)?.let { Gson().fromJson(it, type) }
}
