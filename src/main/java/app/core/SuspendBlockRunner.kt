package app.core

import kotlin.coroutines.Continuation

/**
 * Continuation that runs [block] with [receiver] on its first resumption and
 * hands the resumption result through on its second.
 */
class SuspendBlockRunner(
    private val receiver: Any?,
    completion: Continuation<*>?,
    private val block: (suspend Any?.() -> Any?)?
) : ContinuationBase(completion as Continuation<Any?>) {
    /**
     * 0 means not started, 1 means the block is running and 2 means completed; any further
     * resumption throws.
     */
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (label) {
            0 -> {
                label = 1
                // A failed result is rethrown instead of starting the block.
                result.getOrThrow()
                (block as (Any?, Continuation<Any?>) -> Any?).invoke(receiver, this)
            }
            1 -> {
                label = 2
                result.getOrThrow()
            }
            else -> error("This coroutine had already completed")
        }
}
