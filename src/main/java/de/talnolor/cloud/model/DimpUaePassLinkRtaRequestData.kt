/*
 * Request payload whose five JSON-annotated string fields can be set only through the nested
 * Builder, which writes directly into one instance created up front.
 */
package de.talnolor.cloud.model

import app.core.JsonField

/**
 * Every field starts as null and stays null until its setter is called on the builder.
 */
@Suppress("unused", "PropertyName")
class DimpUaePassLinkRtaRequestData : BaseRequestData() {

    /**
     * The applicationId
     */
    @JsonField
    private var applicationId: String? = null

    /**
     * The UAEPass-Id
     */
    @JsonField
    private var uaepassId: String? = null

    /**
     * The updatedBy
     */
    @JsonField
    private var updatedBy: String? = null

    /**
     * The userId
     */
    @JsonField
    private var userId: String? = null

    /**
     * The userToken
     */
    @JsonField
    private var userToken: String? = null


    /**
     * The builder holds a single instance from construction, so every setter changes that same
     * object, and a repeated setter call overwrites the earlier value.
     */
    class Builder : BaseRequestData.Builder<DimpUaePassLinkRtaRequestData, Builder>(
        DimpUaePassLinkRtaRequestData()
    ) {
        /**
         * Returns this concrete builder type to the generic base builder so that calls can chain.
         */
        override fun getThis() = this

        fun setApplicationId(applicationId: String) = apply {
            data.applicationId = applicationId
        }

        fun setUaepassId(uaepassId: String) = apply {
            data.uaepassId = uaepassId
        }

        fun setUpdatedBy(updatedBy: String) = apply {
            data.updatedBy = updatedBy
        }

        fun setUserId(userId: String) = apply {
            data.userId = userId
        }

        fun setUserToken(userToken: String) = apply {
            data.userToken = userToken
        }
    }
}
