package de.talnolor.booking.service

/** Told of each request to the booking service and of its response, paired by id. */
interface LoggingCallback {
    fun onRequest(time: Long, id: String, url: String, body: String?, method: String, headers: Map<String, List<String>>)

    fun onResponse(id: String, body: ByteArray, headers: Map<String, List<String>>)
}
