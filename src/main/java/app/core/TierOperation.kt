/*
 * A serializable operation request with an operation name and optional parameters, stored under a
 * fixed serial name. Its toString uses that DTO name.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.TierOperationDto")
data class TierOperation(override val operation: String, val parameters: TierParameters? = null) : OperationRequest() {
    override fun toString() = "TierOperationDto(operation=$operation, parameters=$parameters)"
}
