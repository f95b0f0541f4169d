/*
 * Serializable metadata for a mobile entitlement, stored under the serial name in the annotation.
 * Only id is required; every other field defaults to null when absent from the input.
 */
package app.core

import de.talnolor.ticketing.EntitlementStatus
import app.core.EntitlementProvider
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.ticketing.MobileEntitlementMetaData")
data class MobileEntitlementMetaData(
    val bookingId: String? = null,
    val description: String? = null,
    val id: String,
    val name: String? = null,
    val price: String? = null,
    val provider: EntitlementProvider? = null,
    val status: EntitlementStatus? = null,
    val timeBought: String? = null,
    val timeValidEnd: String? = null,
    val timeValidStart: String? = null,
    val type: String? = null,
    val url: String? = null
)
