package app.core

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine context element that holds the control job and the dispatcher of a transaction.
 */
class TransactionContextElement : CoroutineContext.Element {

    /**
     * Returns the companion Key, so context[Key] finds this element.
     */
    override val key: CoroutineContext.Key<TransactionContextElement>
        get() = Key

    /**
     * A job that controls the thread on which the transaction is run.
     */
    @JvmField val transactionControlJob: Job
    @JvmField val transactionDispatcher: CoroutineDispatcher

    /**
     * Starts at 0. Being atomic, it can be changed from several threads.
     */
    @JvmField val threadCount: AtomicInteger

    constructor(transactionThreadControlJob: Job, transactionDispatcher: CoroutineDispatcher) {
        this.transactionControlJob = transactionThreadControlJob
        this.transactionDispatcher = transactionDispatcher
        threadCount = AtomicInteger(0)
    }

    /**
     * Because the companion is the key, a context holds at most one element of this type; adding
     * another replaces it.
     */
    companion object Key : CoroutineContext.Key<TransactionContextElement>
}
