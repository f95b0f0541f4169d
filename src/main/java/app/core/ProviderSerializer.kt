/*
 * Picks the concrete Provider serializer from the string in the JSON object's "provider" field. A
 * missing field or an unrecognized value falls back to DefaultProvider.
 */
package app.core

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object ProviderSerializer : JsonContentPolymorphicSerializer<Provider>(Provider::class) {

    /**
     * jsonObject throws when the element is not a JSON object.
     */
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<out Provider> = when (element.jsonObject["provider"]?.jsonPrimitive?.content) {
        "stadtmobil_emobil" -> StadtmobilProvider.serializer()
        "taxi_deutschland" -> TaxiDeutschlandProvider.serializer()
        "nextbike" -> NextbikeProvider.serializer()
        "tier" -> TierProvider.serializer()
        else -> DefaultProvider.serializer()
    }
}
