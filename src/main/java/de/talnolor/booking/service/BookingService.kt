/*
 * Wraps a Ktor OkHttp client for the booking backend so that each call returns a Result instead of
 * throwing. Endpoint methods build URLs from baseUrl and run either through request, get and post
 * or straight through the client, and all of them are wrapped in withErrorHandling. Every request
 * gets a JSON content type, the headers stored by addHeader and, if accessToken is set when the
 * request is built, a bearer token. A response observer hands responses to log, which reports
 * request and response details only when a loggingCallback is registered.
 */
package de.talnolor.booking.service

import core.base.booking.network.Result
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.observer.ResponseObserver
import io.ktor.serialization.kotlinx.json.json
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import io.ktor.util.InternalAPI
import io.ktor.util.toByteArray
import io.ktor.utils.io.discard
import kotlinx.serialization.SerializationException
import java.io.IOException

/**
 * Service for making calls to the Booking Backend Service and for logging responses.
 * In order to receive log messages the Client needs to register a LoggingCallback.
 */
class BookingService(
    private val baseUrl: String,
    userAgent: String,
) {

  private val client: HttpClient = HttpClient(OkHttp) {
    // With this set, non-2xx statuses throw ResponseException, which withErrorHandling routes to
    // getError instead of returning the response.
    expectSuccess = true
    install(ContentNegotiation) {
      json()
    }
    install(UserAgent) {
      agent = userAgent
    }
    install(ResponseObserver) {
      onResponse { response -> log(response) }
    }
  }

  /**
   * Entries stay for every later request, and adding an existing key replaces its value.
   */
  private val headers = HashMap<String, String>()
  var loggingCallback: LoggingCallback? = null
  var accessToken: String? = null

  class BookingException(@JvmField val errorDto: ErrorDto? = null) : Exception() {
    override val message: String
      get() {
        // Only the first error counts: its type if present, else detail, else title; with no DTO
        // or an empty list the message is "unknown error".
        val error = errorDto?.errors?.firstOrNull()
        val text = error?.let { it.type?.toString() ?: it.detail ?: it.title }
        return text ?: "unknown error"
      }
  }

  fun addHeader(key: String, value: String) {
    headers[key] = value
  }

  private suspend inline fun <reified RESP> get(url: String): Result<RESP> =
      request<Any, RESP>(url, HttpMethod.Get, null)


  private suspend inline fun <reified REQ, reified RESP> post(url: String, body: REQ): Result<RESP> =
      request(url, HttpMethod.Post, body)


  /**
   * GET calls pass Any with a null body, so no body is set; the response is deserialized into
   * RESP, and a mismatch surfaces as a SerializationException that becomes Result.Error.
   */
  private suspend inline fun <reified REQ, reified RESP> request(urlString: String,
                                                         method: HttpMethod,
                                                         body: REQ?): Result<RESP> {

    return withErrorHandling {
      val response = client.request {
        url(urlString)
        this.method = method
        defaultHeaders()
        if (body != null) {
          setBody(body)
        }
      }.body<RESP>()
      Result.Success(response)
    }
  }

  /**
   * The custom headers come after the content type, and the Authorization header is added last,
   * from the token value current at build time.
   */
  private fun HttpRequestBuilder.defaultHeaders() {
    contentType(ContentType.Application.Json)
    for ((key, value) in this@BookingService.headers) {
      header(key, value)
    }
    accessToken?.let { header(HttpHeaders.Authorization, "Bearer $it") }
  }

  internal suspend fun placeOrder(request: OrderRequest): Result<OrderNumberDto> = post("$baseUrl/order", request)

  internal suspend fun confirmOrder(orderId: String): Result<Unit> = withErrorHandling {
    val response = client.post("$baseUrl/order/$orderId/confirm") {
      defaultHeaders()
    }
    // Non-2xx statuses have already thrown here, so only another 2xx code such as 204 reaches the
    // error branch, giving a BookingException without DTO whose message is "unknown error".
    if (response.status == HttpStatusCode.OK) Result.Success(Unit) else Result.Error(BookingException())
  }

  internal suspend fun getOrder(orderId: String): Result<OrderResponseDto> = get("$baseUrl/order/$orderId")

  internal suspend fun getBookingList(
      page: Int,
      pageSize: Int
  ): Result<OrdersListResponseDto> = withErrorHandling {
    // Paging goes out as query parameters, and the sort order is always descending.
    val requestBody = PageRequestDto(page, pageSize, OrderBy.DESC)
    val response = client.get("$baseUrl/order") {
      defaultHeaders()
      parameter("page", requestBody.page)
      parameter("pageSize", requestBody.pageSize)
      parameter("orderBy", requestBody.orderBy)
    }.body<OrdersListResponseDto>()
    Result.Success(response)
  }

  suspend fun getError(exception: ResponseException): Result.Error {
    // Without a response there is nothing to parse, so the original exception is returned.
    val response = exception.response ?: return Result.Error(exception)
    return try {
      // If the error body does not parse as ErrorDto, the original ResponseException is kept as
      // the error instead.
      val errorDto = response.call.body<ErrorDto?>()
      Result.Error(BookingException(errorDto))
    } catch (serializationException: SerializationException) {
      Result.Error(exception)
    }
  }

  internal suspend fun getOrderStatus(orderId: String): Result<OrderStatusResponseDto> = get("$baseUrl/order/$orderId/status")

  internal suspend fun getUsage(orderId: String): Result<UsageDto> = get("$baseUrl/usage/$orderId")

  internal suspend fun getOffer(requestBody: OfferRequestDto): Result<OfferResponseDto> = post("$baseUrl/offer", requestBody)


  @OptIn(InternalAPI::class)
  suspend fun log(response: HttpResponse) {
    val time = System.currentTimeMillis()
    // The same id is passed to onRequest and onResponse so a callback can pair them; it joins the
    // millisecond time and the current thread id.
    val id = "${time}_${Thread.currentThread().id}"
    val requestHeaders = HashMap<String, List<String>>()
    val url = response.call.request.url.toString()
    // Only text bodies are logged; any other request content gives null.
    val requestBody = (response.call.request.content as? TextContent)?.text
    for ((key, value) in response.call.request.headers.entries()) {
      // the bearer token must not end up in the logs
      requestHeaders[key] = if (key.equals(HttpHeaders.Authorization, ignoreCase = true)) listOf("***") else value
    }

    loggingCallback?.onRequest(
        time,
        id,
        url,
        requestBody,
        response.call.request.method.value,
        requestHeaders,
    )

    // The whole response body is read into memory for the callback.
    val responseBody = response.content.toByteArray()
    val responseHeaders = HashMap<String, List<String>>()
    for ((key, value) in response.headers.entries()) {
      responseHeaders[key] = value
    }

    loggingCallback?.onResponse(
        id,
        responseBody,
        responseHeaders,
    )

    // Whatever is still unread is drained so the channel does not stay open.
    if (!response.content.isClosedForRead) {
      response.content.discard(Long.MAX_VALUE)
    }
  }


  /**
   * Only these three exception types become Result.Error; any other exception thrown by the block
   * propagates to the caller.
   */
  suspend fun <T> withErrorHandling(block: suspend () -> Result<T>): Result<T> {
    return try {
      block()
    } catch (exception: ResponseException) {
      getError(exception)
    } catch (exception: SerializationException) {
      Result.Error(exception)
    } catch (exception: IOException) {
      Result.Error(exception)
    }
  }

  companion object {
    private const val TAG = "BookingService"
  }
}
