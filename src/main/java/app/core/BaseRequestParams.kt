package app.core

import com.google.gson.Gson

/** Reads back the request params that a screen's arguments carry as text. */
object BaseRequestParams {
    /** The params written by [ConnectionRequest.serialize]; null text gives null. */
    @JvmStatic
    fun fromString(text: String?): ConnectionRequest? = text?.let { Gson().fromJson(it, ConnectionRequest::class.java) }
}
