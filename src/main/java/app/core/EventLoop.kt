/*
 * Runs queued tasks one at a time from a growable ring buffer and counts users of the loop in one
 * Long, with confined users in the low bits and unconfined users in the high bits. enqueueTask
 * appends and processNextTask pops and runs the head. shutdown fires when the count drops to zero
 * or below, but only after a confined use has set shutdownRequested.
 */
package app.core

import kotlinx.coroutines.internal.ArrayQueue

abstract class EventLoop : EventLoopBase() {

    var refCount = 0L
    var shutdownRequested = false
    var taskQueue: ArrayQueue<EventTask<*>>? = null

    open fun nextTime(): Long {
        // Runs at most one task and returns 0 if one ran, or Long.MAX_VALUE if the queue was empty
        // or absent.
        return if (!processNextTask()) return Long.MAX_VALUE else 0L
    }

    fun processNextTask(): Boolean {
        val queue = taskQueue ?: return false
        var task: EventTask<*>? = null
        val head = queue.head
        if (head != queue.tail) {
            val elements = queue.elements
            val element = elements[head]
            elements[head] = null
            // Masking wraps the index when the array length is a power of two, and doubling keeps
            // it a power of two.
            queue.head = (head + 1) and (elements.size - 1)
            task = element as EventTask<*>
        }
        if (task == null) return false
        task.run()
        return true
    }

    // unconfined users are counted in the upper 32 bits
    fun incrementUseCount(unconfined: Boolean) {
        // For example, two unconfined and three confined users give 2 × 0x100000000 + 3.
        refCount += if (unconfined) Companion.UNCONFINED else 1.toLong()
        if (!unconfined) shutdownRequested = true
    }

    fun decrementUseCount(unconfined: Boolean) {
        refCount -= if (unconfined) Companion.UNCONFINED else 1.toLong()
        if (refCount > 0) return
        if (shutdownRequested) shutdown()
    }

    fun enqueueTask(task: EventTask<*>) {
        var tasks = taskQueue
        if (tasks == null) {
            tasks = ArrayQueue()
            taskQueue = tasks
        }
        val elements = tasks.elements
        val tail = tasks.tail
        elements[tail] = task
        tasks.tail = (tail + 1) and (elements.size - 1)
        if (tasks.tail == tasks.head) {
            // ring buffer is full: double its size and unwrap it
            val size = elements.size
            val newElements = arrayOfNulls<Any>(size shl 1)
            elements.copyInto(newElements, startIndex = tasks.head)
            // With length 4 and head 2, old slots 2–3 land at 0–1 and old slots 0–1 at 2–3, so
            // head becomes 0 and tail becomes 4.
            tasks.elements.copyInto(newElements, destinationOffset = tasks.elements.size - tasks.head, endIndex = tasks.head)
            tasks.elements = newElements
            tasks.head = 0
            tasks.tail = size
        }
    }

    fun isUnconfinedActive() = refCount >= Companion.UNCONFINED

    open fun shutdown() {}

    companion object {
        private const val UNCONFINED = 0x100000000L
    }
}
