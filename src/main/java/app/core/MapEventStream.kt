package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

/** The receiving side of a [MapEventSource]: a flow of the events sent after collecting began. */
class MapEventStream(private val flow: SharedFlow<Any>) : Flow<Any> by flow
