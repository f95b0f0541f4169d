package app.core

/**
 * How long map tiles stay in the file cache, in milliseconds (setting TILES_MAX_FILE_CACHE,
 * ConfigFlags.fromGmtString). Only the configured values in [bySize] are known.
 */
class TileCacheConfig(val maxAge: Long) {
    companion object {
        /** The known settings by their value; the default keeps tiles for seven years. */
        @JvmField
        val bySize: Map<Long, TileCacheConfig> = listOf(220752000000L).associateWith { TileCacheConfig(it) }
    }
}
