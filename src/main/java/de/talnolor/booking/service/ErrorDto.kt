/*
 * Every field defaults to null, so a body that lacks any key still decodes.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/** The booking service's error body. */
@Serializable
data class ErrorDto(val errors: List<Error>? = null) {
    @Serializable
    data class Error(val type: String? = null, val detail: String? = null, val title: String? = null)
}
