package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps every set emitted by [upstream] to its last element whose data is a [Connection],
 * or to null if there is none.
 */
class LastAddedConnectionFlow(
    val upstream: Flow<Set<MapDataHolder>>
) : Flow<MapDataHolder?> {

    override suspend fun collect(collector: FlowCollector<MapDataHolder?>) {
        upstream.collect(LastAddedConnectionCollector(collector))
    }

    class LastAddedConnectionCollector<T>(
        val downstream: FlowCollector<MapDataHolder?>
    ) : FlowCollector<T> {

        override suspend fun emit(value: T) {
            // findLast takes the latest match in iteration order, so "last added" holds only if
            // the emitted set iterates in insertion order; every element must be a MapDataHolder.
            val holder = (value as Set<*>).findLast { (it as MapDataHolder).key.origin is Connection }
            downstream.emit(holder as? MapDataHolder)
        }

    }
}
