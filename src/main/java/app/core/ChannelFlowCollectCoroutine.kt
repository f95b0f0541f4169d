/*
 * Runs a ChannelFlow's collection in a producer coroutine that fills a new channel, then re-emits
 * everything from that producer into the given collector. The producer's context is the caller
 * scope's context combined with the flow's own context.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.newCoroutineContext

suspend fun collectChannelFlow(
    scope: CoroutineScope,
    flow: FlowCollector<Any>,
    channelFlow: ChannelFlow<Any>
) {
    val context = channelFlow.context
    val capacity = channelFlow.capacity
    // A capacity of -3 is turned into -2 and every other value is passed through unchanged, so
    // capacity 5 stays 5.
    val bufferCapacity = if (capacity == -3) -2 else capacity
    val overflow = channelFlow.onBufferOverflow
    val block: suspend CoroutineScope.() -> Unit = {
        channelFlow.collectTo(this)
    }
    val channel = ServiceLocator.createChannel(bufferCapacity, overflow, 4)
    val combined = scope.newCoroutineContext(context)
    val producer = ChannelProducer(combined, channel)
    producer.start(3, producer, block)
    TalnolorUtils.emitAll(flow, producer, true)
}
