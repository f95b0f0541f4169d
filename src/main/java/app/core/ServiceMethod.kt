/*
 * Turns one invocation of a service method into a result. invoke builds a fresh ConvertingCall
 * from the request factory, call factory and response converter, then hands it to the subclass's
 * adapt. AdaptedCall returns whatever its call adapter produces. The two suspending variants
 * instead adapt the call, enqueue it and suspend the Kotlin coroutine whose continuation arrives
 * as the last argument. Cancelling that coroutine reaches the call through a handler that is
 * registered before the call is enqueued.
 */
package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted

/**
 * Creates a call for every invocation and adapts it into the value returned to the caller.
 */
abstract class ServiceMethod<ResponseT, ReturnT>(
    @JvmField val requestFactory: RequestFactory,
    @JvmField val callFactory: RawCall.Factory,
    @JvmField val responseConverter: Converter<ResponseBody, ResponseT>
) : InvocableMethod<ReturnT>() {
    /**
     * Receives the original args as well, which the suspending subclasses need in order to find
     * the continuation.
     */
    abstract fun adapt(call : ConvertingCall<ResponseT>, args : Array<Any?>) : Any?

    @Suppress("UNCHECKED_CAST")
    override fun invoke(args : Array<Any?>) : ReturnT? {
        // A new call is built for each invocation, so no call object is shared between
        // invocations.
        val call = ConvertingCall(requestFactory, args, callFactory, responseConverter)
        return adapt(call, args) as ReturnT?
    }

    /** Adapts the call into the return type expected by the service. */
    class AdaptedCall<ResponseT, ReturnT>(
        requestFactory: RequestFactory,
        callFactory: RawCall.Factory,
        responseConverter: Converter<ResponseBody, ResponseT>,
        @JvmField val callAdapter: CallAdapter<ResponseT, ReturnT>
    ) : ServiceMethod<ResponseT, ReturnT>(requestFactory, callFactory, responseConverter) {
        override fun adapt(call : ConvertingCall<ResponseT>, args : Array<Any?>) : Any? {
            return callAdapter.adapt(call)
        }
    }

    /**
     * Suspends the caller, whose continuation is the last argument, until the call completes.
     */
    class SuspendBody<ResponseT>(
        requestFactory: RequestFactory,
        callFactory: RawCall.Factory,
        responseConverter: Converter<ResponseBody, ResponseT>,
        @JvmField val callAdapter: CallAdapter<ResponseT, ApiCall<ResponseT>>
    ) : ServiceMethod<ResponseT, Any>(requestFactory, callFactory, responseConverter) {
        @Suppress("UNCHECKED_CAST")
        override fun adapt(call : ConvertingCall<ResponseT>, args : Array<Any?>) : Any? {
            val apiCall = callAdapter.adapt(call)

            // Compiled suspend functions take their continuation as the last parameter, so args
            // cannot be empty here.
            val continuation = args[args.size - 1] as Continuation<Any?>

            return try {
                // The intercepted continuation makes resumption go through the coroutine's
                // dispatcher. The cancellation handler is attached before enqueue so that
                // cancelling can reach the call.
                val suspension = SuspendedCallContinuation<Any?>(1, continuation.intercepted())
                suspension.invokeOnCancellation(ResponseCancelHandler(apiCall))
                apiCall.enqueue(ResponseCallback(suspension))
                suspension.getResult()
            } catch (e : Exception) {
                // Any exception thrown during setup is handed to suspendAndThrow together with the
                // caller's continuation, instead of being thrown directly.
                SuspendCallUtils.suspendAndThrow(e, continuation)
            }
        }
    }

    /**
     * Suspends the caller until the call completes; [isNullable] selects the handlers that accept
     * an empty body.
     */
    class SuspendBodyOrNull<ResponseT>(
        requestFactory: RequestFactory,
        callFactory: RawCall.Factory,
        responseConverter: Converter<ResponseBody, ResponseT>,
        @JvmField val callAdapter: CallAdapter<ResponseT, ApiCall<ResponseT>>,
        @JvmField val isNullable : Boolean
    ) : ServiceMethod<ResponseT, Any>(requestFactory, callFactory, responseConverter) {
        @Suppress("UNCHECKED_CAST")
        override fun adapt(call : ConvertingCall<ResponseT>, args : Array<Any?>) : Any? {
            val apiCall = callAdapter.adapt(call)

            val continuation = args[args.size - 1] as Continuation<Any?>

            return try {
                val result : Any?
                if (this.isNullable) {
                    val suspension = SuspendedCallContinuation<Any?>(1, continuation.intercepted())
                    suspension.invokeOnCancellation(NullableBodyCancelHandler(apiCall))
                    apiCall.enqueue(NullableBodyCallback(suspension))
                    result = suspension.getResult()
                } else {
                    val suspension = SuspendedCallContinuation<Any?>(1, continuation.intercepted())
                    suspension.invokeOnCancellation(BodyCancelHandler(apiCall))
                    apiCall.enqueue(BodyCallback(suspension))
                    result = suspension.getResult()
                }
                result
            } catch (e : Exception) {
                SuspendCallUtils.suspendAndThrow(e, continuation)
            }
        }
    }
}
