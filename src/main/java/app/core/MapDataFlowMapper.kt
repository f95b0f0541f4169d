package app.core

import de.talnolor.maps.data.MapData

class MapDataFlowMapper(
    upstream: MapDataStateFlow,
) : DataFlow<List<MapData>> {
    @JvmField
    val upstream: DataFlow<*> = upstream

    override suspend fun collect(n: DataCollector<List<MapData>>) {
        upstream.collect(MapDataFlowCollector(n))
    }

    class MapDataFlowCollector(
        @JvmField val downstream: DataCollector<List<MapData>>,
    ) : DataCollector<Any?> {
        /**
         * Each upstream set is emitted as a new list of its map data in the set's iteration order;
         * upstream values must be Set<MapDataHolder>.
         */
        override suspend fun emit(value: Any?) {
            val destination = ArrayList<MapData>()
            for (entry in value as Set<MapDataHolder>) {
                destination.add(entry.mapData)
            }
            downstream.emit(destination)
        }
    }
}
