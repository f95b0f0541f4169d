/*
 * Looks up a card's balance and the card ID that belongs to a tag by posting JSON to a service,
 * and reads the logged-in user's stored tag. The three lookups chain by type: readTagId yields a
 * tag, fetchCardId turns a tag into a card ID, and fetchBalance takes that card ID. Each returns
 * null on failure, so a caller can stop at the first null. Requests are built from the nested
 * serializable classes and sent through a lazily created client to a base URL read from
 * configuration.
 */
package app.core

import de.talnolor.app.MainConfig
import io.ktor.client.HttpClient
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.UnsupportedContentTypeException
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.io.IOException
import java.text.ParseException
import kotlinx.coroutines.Deferred
import kotlinx.serialization.SerialName
import kotlinx.serialization.SerializationException as sw3
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

class NolClient {
    /**
     * Posts the card ID, wrapped in a NolBalanceRequest, to baseUrl/balance and returns the
     * balance from the answer. The caught transport, response, content-type, parse and
     * serialization failures become null. Any other exception, such as coroutine cancellation,
     * still propagates.
     */
    suspend fun fetchBalance(cardId: String): Double? {
        return try {
            val response = httpClient.post("$baseUrl/balance") {
                contentType(ContentType.Application.Json)
                val params = NolBalanceRequest(
                    NolBalanceRequest.NolBalanceCardKey(cardId)
                )
                setBody(params)
            }
            response.body<NolBalanceResponse>().balance
        } catch (e: NoTransformationFoundException) {
            null
        } catch (e: UnsupportedContentTypeException) {
            null
        } catch (e: sw3) {
            null
        } catch (e: IOException) {
            null
        } catch (e: ResponseException) {
            null
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * Same pattern as fetchBalance, but posts to baseUrl/cardKey. Only cardKey.cardID is returned,
     * so the answer's cardGenNumber is dropped.
     */
    suspend fun fetchCardId(tagId: String): String? {
        return try {
            val response = httpClient.post("$baseUrl/cardKey") {
                contentType(ContentType.Application.Json)
                val params = NolCardIDRequest(
                    tagID = tagId
                )
                setBody(params)
            }
            response.body<NolCardIDResponse>().cardKey.cardID
        } catch (e: NoTransformationFoundException) {
            null
        } catch (e: UnsupportedContentTypeException) {
            null
        } catch (e: sw3) {
            null
        } catch (e: IOException) {
            null
        } catch (e: ResponseException) {
            null
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * The tag of the logged-in user's card, kept in the user's data safe as a NolTagIDResponse;
     * null when none is kept or it can't be read. Blocks while the data safe answers.
     */
    fun readTagId(): String? {
        // Without a logged-in user the data safe is never asked.
        val userId = LoginState.getUserId() ?: return null
        return try {
            val value = LoginState.client.getValue(userId, NOL_TAG_KEY) ?: return null
            // The stored value is a JSON string, decoded with the lenient json instance below.
            json.decodeFromString(NolTagIDResponse.serializer(), value).tagID
        } catch (e: CloudException) {
            null
        } catch (e: sw3) {
            null
        }
    }

    var balance: Double? = null
    var balanceState: Deferred<Double?>? = null
    /**
     * ignoreUnknownKeys lets a stored value with extra fields still decode. Only readTagId uses
     * this instance.
     */
    val json = Json {
        ignoreUnknownKeys = true
    }
    var tagId: String? = null
    private val httpClient: HttpClient by lazy {
        createHttpClient()
    }
    /**
     * Lazy, so the configuration is read on the first request rather than when NolClient is built.
     */
    private val baseUrl: String by lazy {
        MainConfig.instance.getString("DIMP_URL_NOL_BALANCE")
    }

    @Serializable
    @SerialName("de.talnolor.ui.view.DimpNolRequest.NolBalanceResponse")
    data class NolBalanceResponse(
        val balance: Double
    )

    @Serializable
    @SerialName("de.talnolor.ui.view.DimpNolRequest.NolBalanceRequest")
    data class NolBalanceRequest(
        val language: String,
        val userID: String,
        val cardKey: NolBalanceCardKey
    ) {
        /**
         * Fills in fixed language and user values. For example,
         * NolBalanceRequest(NolBalanceCardKey("A1")) sends language "en-US", userID "user", cardID
         * "A1" and cardGenNumber 0.
         */
        constructor(cardKey: NolBalanceCardKey) : this("en-US", "user", cardKey)

        @Serializable
        @SerialName("de.talnolor.ui.view.DimpNolRequest.NolBalanceRequest.NolBalanceCardKey")
        data class NolBalanceCardKey(
            val cardID: String,
            val cardGenNumber: Int
        ) {
            // A card built from an ID alone gets generation 0.
            constructor(cardID: String) : this(cardID, 0)
        }
    }

    @Serializable
    @SerialName("de.talnolor.ui.view.DimpNolRequest.NolCardIDRequest")
    data class NolCardIDRequest(
        val language: String,
        val userID: String,
        val tagID: String,
    ) {
        /**
         * Same fixed language and user values as the balance request.
         */
        constructor(tagID: String) : this("en-US", "user", tagID)
    }

    /**
     * The card ID arrives nested under cardKey, not at the top level of the answer.
     */
    @Serializable
    @SerialName("de.talnolor.ui.view.DimpNolRequest.NolCardIDResponse")
    data class NolCardIDResponse(
        val cardKey: NolCardIDKey
    ) {
        @Serializable
        @SerialName("de.talnolor.ui.view.DimpNolRequest.NolCardIDResponse.NolCardIDKey")
        data class NolCardIDKey(
            val cardID: String,
            val cardGenNumber: Int
        )
    }

    @Serializable
    @SerialName("de.talnolor.ui.view.DimpNolRequest.NolTagIDResponse")
    data class NolTagIDResponse(
        val tagID: String
    )

    companion object {
        /** The data safe key of the user's card tag. */
        const val NOL_TAG_KEY = "nolTagID"
    }
}
