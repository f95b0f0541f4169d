package de.talnolor.utils

import android.os.Parcel
import android.os.Parcelable
import app.core.HciClient
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Carries an object through a Bundle as JSON. Written into a parcel, the payload becomes its JSON
 * text; read back, it is a [Payload.FromBundle] that the receiver decodes with its serializer.
 */
class JsonParcel(val content: Payload?) : Parcelable {

    sealed class Payload {
        abstract fun toJson(): String?

        /** An object that Gson writes. */
        class FromGsonable(val data: Any?) : Payload() {
            override fun toJson(): String? = data?.let { HciClient.gson().toJson(it) }
        }

        /** An object with a kotlinx serializer. */
        class FromSerializableX(val data: Any?, val serializer: KSerializer<*>) : Payload() {
            @Suppress("UNCHECKED_CAST")
            override fun toJson(): String? = Json.encodeToString(serializer as KSerializer<Any?>, data)
        }

        /** JSON text read back from a parcel. */
        class FromBundle(val json: String?) : Payload() {
            override fun toJson(): String? = json
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(content?.toJson())
    }

    companion object CREATOR : Parcelable.Creator<JsonParcel> {
        override fun createFromParcel(source: Parcel): JsonParcel = JsonParcel(Payload.FromBundle(source.readString()))

        override fun newArray(size: Int): Array<JsonParcel?> = arrayOfNulls(size)
    }
}
