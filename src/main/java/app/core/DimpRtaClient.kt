/*
 * Sends a POST to the configured RTA service URL and turns the JSON reply into an object of the
 * requested type. The headers are built once in init, with a form-encoded UTF-8 content type and,
 * only when a token is given, a recaptcha header, and every call to post reuses them. The request
 * data travels as JSON query parameters, and every failure reaches the caller as a
 * ResponseException2.
 */
package app.core

import android.net.Uri
import de.talnolor.app.MainConfig
import com.google.gson.reflect.TypeToken
import de.talnolor.cloud.model.BaseRequestData
import de.talnolor.cloud.model.DimpCountry
import de.talnolor.data.TalnolorDataTypes.HttpMethod
import java.lang.reflect.Type
import java.nio.charset.StandardCharsets
import java.util.Hashtable
import java.util.List

class DimpRtaClient(recaptchaToken: String? = null) {
    /**
     * Thrown when a request fails or returns no response.
     */
    class ResponseException2 : Exception {
        constructor() : super("no response")
        constructor(cause: Throwable) : super(cause)
    }
    companion object {
        @JvmField
        val COUNTRY_LIST_TYPE = object : TypeToken<List<DimpCountry>>() {}.type
    }

    @JvmField
    val appId: String = "YOUR_APP_ID"
    /**
     * Unknown properties are ignored, so extra fields in a reply do not make parsing fail.
     */
    val jsonMapper = JsonMapperFactory().apply {
        applyDefaults()
        failOnUnknownProperties = false
    }.build()
    val headers: Hashtable<String, String> = Hashtable()

    init {
        val contentTypeUtf8 = "application/x-www-form-urlencoded;charset=UTF-8"
        headers["Content-Type"] = contentTypeUtf8
        if (recaptchaToken != null) {
            headers["X-HAFASCLOUD-RECAPTCHA-TOKEN"] = recaptchaToken
        }
    }
    @Throws(ResponseException2::class)
    fun post(userData: BaseRequestData?, otpData: Any?, path: String, type: Type): Any {
        return try {
            // The base URL is read from MainConfig on every call and is not cached.
            val baseUrl = MainConfig.instance.getString("DIMP_URL_RTA_SERVICE")
            val uri = Uri.parse(baseUrl)
                .buildUpon()
                .appendEncodedPath(path)
                .apply {
                    // A null userData or otpData is left out of the query; otherwise the value is
                    // serialized to JSON and URL-encoded as a parameter.
                    userData?.let { appendQueryParameter("userData", jsonMapper.toJson(it)) }
                    otpData?.let { appendQueryParameter("otpData", jsonMapper.toJson(it)) }
                }
            val url = uri.build().toString()
            val data = HttpLoader.load(url, HttpMethod.POST, headers, 8)
            // A null parse result throws here, and the catch below wraps it again, so the caller
            // gets a ResponseException2 whose cause is the "no response" exception.
            jsonMapper.fromJson<Any>(String(data, StandardCharsets.UTF_8), type) ?: throw ResponseException2()
        } catch (t: Throwable) {
            // Every failure, including the no-response case, is rethrown wrapped in a
            // ResponseException2.
            throw ResponseException2(t)
        }
    }
}
