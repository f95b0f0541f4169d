/*
 * Holds a provider configuration read from JSON, each property bound to its snake_case key by
 * @JsonName. The authorization, token and userinfo endpoints are required non-null strings; the
 * other endpoints, issuer, jwks URI and description may be null, the supported-value lists default
 * to null, and code has a fixed string default.
 */
package app.core

data class UAEPassConfigurationModel(
    @JsonName("authorization_endpoint")
    val authorizationEndpoint: String,
    @JsonName("code") val code: String = "10",
    @JsonName("desc") val desc: LocalizedDescription?,
    @JsonName("end_session_endpoint")
    val endSessionEndpoint: String?,
    @JsonName("id_token_signing_alg_values_supported")
    val idTokenSigningAlgValuesSupported: List<String>? = null,
    @JsonName("introspection_endpoint")
    val introspectionEndpoint: String? = null,
    @JsonName("issuer") val issuer: String?,
    @JsonName("jwks_uri") val jwksUri: String?,
    @JsonName("response_types_supported") val responseTypesSupported: List<String>? = null,
    @JsonName("revocation_endpoint")
    val revocationEndpoint: String?,
    @JsonName("subject_types_supported")
    val subjectTypesSupported: List<String>? = null,
    @JsonName("token_endpoint") val tokenEndpoint: String,
    @JsonName("userinfo_endpoint")
    val userInfoEndpoint: String
)
