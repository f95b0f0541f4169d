package app.core

import org.json.JSONArray
import org.json.JSONObject

/**
 * The push messages received for news channels, read from their JSON: for each push id a list of
 * {received (milliseconds), text}. Reading malformed JSON throws JSONException.
 */
class RssEventList(events: String) {
    private val events = JSONObject(events)

    private fun of(pushId: String): JSONArray = events.optJSONArray(pushId) ?: JSONArray()

    fun countEvents(pushId: String): Int = of(pushId).length()

    fun getReceived(i: Int, pushId: String): DataHolder = DataHolder(of(pushId).getJSONObject(i).getLong("received"))

    fun getText(i: Int, pushId: String): String = of(pushId).getJSONObject(i).getString("text")
}
