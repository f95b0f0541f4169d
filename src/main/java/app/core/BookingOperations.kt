/*
 * Submits a booking operation and then polls its state until it is accepted, turning any failure
 * into a BookingException. executeOperation passes the descriptor key from the submit result to
 * checkOperation, which does the polling.
 */
package app.core

import kotlinx.coroutines.delay

object BookingOperations {

    class BookingException(message : String? = null, cause : Throwable? = null) : Exception(message ?: "operation failed", cause)

    suspend fun checkOperation(booking: BookingService, opKey: String, descriptorKey: String) {
        var op = booking.check(opKey, descriptorKey).getOrThrow()
        loop@ while (true) {
            when (op.state) {
                OperationState.FAILED -> throw BookingException(op.errorMessage)
                OperationState.NEW -> {
                    // While the state stays NEW, it checks again once per second with no retry
                    // limit. The loop ends only on another state, a thrown error or cancellation.
                    delay(1000L)
                    op = booking.check(opKey, descriptorKey).getOrThrow()
                    continue@loop
                }
                OperationState.ACCEPTED -> return
                else -> throw BookingException()
            }
        }
    }

    suspend fun executeOperation(booking: BookingService, opKey: String, operationRequest: OperationRequest) {
        val result = booking.execute(opKey, operationRequest)
        // A failed submit is rethrown with its original message and cause. On success, let yields
        // null and also goes on with the result.
        result.exceptionOrNull()?.let {
            throw BookingException(it.message, it)
        }.also {
            val op = result.getOrNull() as OperationResult
            checkOperation(booking, opKey, op.descriptorKey)
        }
    }
}
