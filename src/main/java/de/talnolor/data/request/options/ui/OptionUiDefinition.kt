package de.talnolor.data.request.options.ui

import app.core.RequestParamsFactory
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type as JavaType

/**
 * One entry of the options screen's tree: an option, the product selection or a group, with the
 * resource names of its title and description and its tooltips.
 */
open class OptionUiDefinition {
    enum class Type { OPTION, PRODUCTS, GROUP }

    @JvmField var type: Type? = null
    @JvmField var nameKey: String? = null
    @JvmField var descriptionKey: String? = null
    @JvmField var tooltips: List<OptionsTooltip>? = null

    /** The definitions of this configuration have no conditions: each is always usable. */
    fun isActive(sf: RequestParamsFactory?): Boolean = true

    fun isVisible(sf: RequestParamsFactory?): Boolean = true

    /** Reads a definition as the class its "type" names. */
    class Deserializer : JsonDeserializer<OptionUiDefinition> {
        override fun deserialize(json: JsonElement, typeOfT: JavaType, context: JsonDeserializationContext): OptionUiDefinition =
            when (json.asJsonObject.get("type")?.asString) {
                Type.OPTION.name -> context.deserialize<OptionUiElement>(json, OptionUiElement::class.java)
                Type.GROUP.name -> context.deserialize<OptionUiGroup>(json, OptionUiGroup::class.java)
                // The product selection has no fields of its own.
                else -> Gson().fromJson(json, OptionUiDefinition::class.java)
            }
    }
}
