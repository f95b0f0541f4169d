/*
 * Combines several flows into a stream of arrays that hold each flow's latest value. One coroutine
 * per flow sends index-tagged values into a shared channel, and the last one to finish closes it.
 * The collecting loop drains whatever is already queued into one batch, updates the latest-value
 * array and calls transform once per batch, but only after every flow has produced a value.
 */
package app.core

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import java.util.concurrent.atomic.AtomicInteger

internal class CombineInternalContinuation<T, R>(
    private val flows: Array<out Flow<T>>,
    private val arrayFactory: () -> Array<T?>?,
    private val transform: suspend FlowCollector<R>.(Array<T>) -> Unit
) {
    /**
     * Sentinel for slots not yet filled, so null stays a valid value.
     */
    private val uninitialized = Any()

    suspend fun combine(collector: FlowCollector<R>) {
        coroutineScope {
            val size = flows.size
            if (size == 0) return@coroutineScope
            val latestValues = arrayOfNulls<Any?>(size)
            latestValues.fill(uninitialized)
            val channel = Channel<IndexedValue<T>>(size)
            val nonClosed = AtomicInteger(size)
            for (i in 0 until size) {
                launch {
                    FlowCollectLauncher(flows, i, nonClosed, channel).run()
                }
            }
            // Holds, per index, the batch number it was last seen in; incrementing emitSlot starts
            // a new batch without clearing this array.
            val pendingEmissions = ByteArray(size)
            var emitSlot: Byte = 1
            var uninitializedCount = size

            mainLoop@while (true) {
                var result = channel.receiveCatching()
                // A closed channel gives null here, so combine returns once all flows have
                // finished.
                var element = result.getOrNull() ?: break
                while (true) {
                    val index = element.index
                    val previous = latestValues[index]
                    latestValues[index] = element.value
                    if (previous === uninitialized) {
                        uninitializedCount--
                    }
                    // A repeated index within one batch has already overwritten its earlier value
                    // here and ends the batch.
                    if (pendingEmissions[index] == emitSlot) break
                    pendingEmissions[index] = emitSlot

                    // tryReceive never suspends, so an empty channel ends the batch; for example,
                    // a1 and b1 both queued give one emission of [a1, b1].
                    result = channel.tryReceive()
                    element = result.getOrNull() ?: break
                }

                if (uninitializedCount == 0) {
                    // Without a factory array, transform gets the live array, which later batches
                    // overwrite.
                    val emitValues = arrayFactory()?.also {
                        (latestValues as Array<T>).copyInto(it)
                    } ?: (latestValues as Array<T>)
                    transform(collector, emitValues as Array<T>)
                }
                emitSlot++
            }
        }
    }

    private class FlowCollectLauncher<T>(
        private val flows: Array<out Flow<T>>,
        private val index: Int,
        private val nonClosed: AtomicInteger,
        private val channel: Channel<IndexedValue<T>>
    ) {
        suspend fun run() {
            try {
                flows[index].collect(ChannelEmitter(channel, index))
            } finally {
                // Runs on failure too, so the channel still closes when the last flow ends.
                if (nonClosed.decrementAndGet() == 0) {
                    channel.close()
                }
            }
        }

        private class ChannelEmitter<T>(
            private val channel: Channel<IndexedValue<T>>,
            private val index: Int
        ) : FlowCollector<T> {
            override suspend fun emit(value: T) {
                channel.send(IndexedValue(index, value))
                yield()
            }
        }
    }
}
