/*
 * Stores the JsonElement it receives in a shared Ref, so the caller can read the last value
 * afterwards.
 */
package app.core

import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.JsonElement

class JsonResultCapture(private val resultRef: Ref.ObjectRef<JsonElement?>) : (JsonElement) -> Unit {
    override fun invoke(it: JsonElement) {
        resultRef.element = it
    }
}
