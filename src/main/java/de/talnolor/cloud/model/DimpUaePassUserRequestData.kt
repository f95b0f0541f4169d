/*
 * Request payload with three private, nullable JSON-annotated strings that only the nested Builder
 * can set, by filling one instance it creates up front.
 */
package de.talnolor.cloud.model

import app.core.JsonField

@Suppress("unused", "PropertyName")
class DimpUaePassUserRequestData : BaseRequestData() {

    /**
     * The applicationId
     */
    @JsonField
    private var applicationId: String? = null

    /**
     * The authorizationCode
     */
    @JsonField
    private var authorizationCode: String? = null

    /**
     * The redirectUri
     */
    @JsonField
    private var redirectUri: String? = null

    /**
     * Each setter returns the builder through apply, so calls chain; if a setter is called twice,
     * the last value is kept.
     */
    class Builder : BaseRequestData.Builder<DimpUaePassUserRequestData, Builder>(
        DimpUaePassUserRequestData()
    ) {
        override fun getThis() = this

        fun setApplicationId(applicationId: String) = apply {
            data.applicationId = applicationId
        }

        fun setAuthorizationCode(authorizationCode: String) = apply {
            data.authorizationCode = authorizationCode
        }

        fun setRedirectUri(redirectUri: String) = apply {
            data.redirectUri = redirectUri
        }

    }
}
