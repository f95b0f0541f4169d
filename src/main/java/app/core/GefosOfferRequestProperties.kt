/*
 * Holds optional Gefos offer request fields, all defaulting to null. SerialName fixes the class's
 * serial name, which kotlinx.serialization writes as the type discriminator when a
 * RequestProperties is encoded polymorphically.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.GefosOfferRequestProperties")
data class GefosOfferRequestProperties(
    val centerName: String? = null,
    val startTime: String? = null,
    val street: String? = null,
    val city: String? = null,
    val destStreet: String? = null,
    val destCity: String? = null,
    val message: String? = null,
    val features: List<GefosFeature>? = null,
    val start: GefosLocation? = null,
    val end: GefosLocation? = null
) : RequestProperties()
