package app.core;

/**
 * Settings of a tile provider: the largest tile edge kept after decoding, the number of loader
 * threads, the network timeouts and how long a failed tile waits before it is tried again.
 */
public final class TileSourceSettings {

    public int maxTileSize = 512;
    public int loaderThreads = 4;
    public int connectTimeoutMs = 10000;
    public int readTimeoutMs = 15000;
    public long retryDelayMs = 30000L;
}
