package core.base.booking.network

/**
 * The outcome of one call to the booking service: its data, or the exception that ended it.
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()
}
