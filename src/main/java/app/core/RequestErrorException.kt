package app.core

/** A failed request as an exception, carrying its [RequestError.Type]. */
class RequestErrorException(val type: RequestError.Type, val errorText: String?) : Exception(errorText ?: type.name)
