package app.core

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import de.talnolor.app.MainConfig
import de.talnolor.data.request.options.model.BoolRequestOption
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.model.IntRequestOption
import de.talnolor.data.request.options.model.RequestOption
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.spf.R
import java.io.InputStreamReader

/**
 * The connection options that the app offers, read from res/raw/haf_config_request_options.json:
 * "options" defines each request option by key (BOOL, INT with its range, or ENUM with its
 * values), "connection" the tree of the options screen.
 */
class RequestOptionsConfig(context: Context) {
    val options: Map<String, RequestOption<*>>
    private val json: JsonObject

    init {
        json = context.resources.openRawResource(R.raw.haf_config_request_options).use {
            GsonBuilder().create().fromJson(InputStreamReader(it), JsonObject::class.java)
        }
        options = json.getAsJsonObject("options").entrySet().associate { (key, value) ->
            val def = value.asJsonObject
            val default = def.get("defaultValue")
            key to when (def.get("type").asString) {
                "BOOL" -> BoolRequestOption(key, default?.asBoolean)
                "INT" -> IntRequestOption(key, default?.asInt, def.get("minValue")?.asInt, def.get("maxValue")?.asInt, def.get("step")?.asInt)
                // Whole numbers stay whole numbers, everything else is text.
                else -> {
                    val values = def.getAsJsonArray("values").map { v -> if (v.asJsonPrimitive.isNumber) v.asInt else v.asString }
                    EnumerableRequestOption<Any>(key, default?.let { if (it.asJsonPrimitive.isNumber) it.asInt else it.asString }, values)
                }
            }
        }
    }

    /** The options screen's tree for connection requests, read anew so that a screen may keep it. */
    val rootGroup: OptionUiGroup
        get() = GsonBuilder().registerTypeAdapter(OptionUiDefinition::class.java, OptionUiDefinition.Deserializer()).create()
            .fromJson(json.get("connection"), OptionUiGroup::class.java)

    companion object {
        private var instance: RequestOptionsConfig? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): RequestOptionsConfig =
            instance ?: RequestOptionsConfig(MainConfig.instance.context).also { instance = it }
    }
}
