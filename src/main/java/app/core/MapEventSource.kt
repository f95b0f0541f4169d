package app.core

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The sending side of a map's one-off events (taps, camera stops ...). Events are buffered for
 * slow collectors; [events] is the side that screens collect.
 */
class MapEventSource {
    private val flow = MutableSharedFlow<Any>(extraBufferCapacity = 64)

    val events: MapEventStream = MapEventStream(flow)

    /** Sends an event; false when the buffer is full and the event was dropped. */
    fun emit(event: Any): Boolean = flow.tryEmit(event)
}
