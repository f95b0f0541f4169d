package app.core

/**
 * A Runnable which increases the priority of the current Thread to the maximum.
 */
open class MaxPriorityRunnable : Runnable {

    /**
     * The raised priority stays on the thread after run returns.
     */
    override fun run() {
        Thread.currentThread().priority = Thread.MAX_PRIORITY
    }
}
