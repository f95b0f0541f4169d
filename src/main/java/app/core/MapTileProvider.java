package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import de.talnolor.haconmap.view.MapView;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads missing tiles on background threads from the source types added to it, puts them into
 * the layer's memory cache on the main thread and redraws the map view.
 */
public final class MapTileProvider {

    public final TileSourceSettings settings = new TileSourceSettings();
    public final Context context;
    public final TileStore store;
    public final MapView mapView;

    private final List<TileSources.Type> sourceTypes = new CopyOnWriteArrayList<>();
    private final Set<TileCoordinate> pending = ConcurrentHashMap.newKeySet();
    private final Map<TileCoordinate, Long> failed = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    public MapTileProvider(Context context, TileStore store, MapView mapView) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.store = store;
        this.mapView = mapView;
    }

    /** Adds a source; sources are tried in the order they were added, each at most once. */
    public void addSourceType(TileSources.Type type) {
        if (!sourceTypes.contains(type)) {
            sourceTypes.add(type);
        }
    }

    public List<TileSources.Type> getSourceTypes() {
        return sourceTypes;
    }

    /**
     * Queues the tile unless it is already loading or failed less than retryDelayMs ago.
     */
    public void request(final TileLayer layer, final TileCoordinate tile) {
        Long failedAt = failed.get(tile);
        if (failedAt != null && SystemClock.elapsedRealtime() - failedAt < settings.retryDelayMs) {
            return;
        }
        if (!pending.add(tile)) {
            return;
        }
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                load(layer, tile);
            }
        });
    }

    private synchronized ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(Math.max(1, settings.loaderThreads));
        }
        return executor;
    }

    private void load(final TileLayer layer, final TileCoordinate tile) {
        if (layer.isPaused()) {
            // A paused layer drops its queue; the tile is asked for again when it is drawn.
            pending.remove(tile);
            return;
        }
        for (TileSources.Type type : sourceTypes) {
            final TileDrawable drawable = TileSources.load(type, this, layer.bitmapCache, tile);
            if (drawable != null) {
                failed.remove(tile);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        layer.tileCache.put(tile, drawable);
                        pending.remove(tile);
                        if (mapView != null) {
                            mapView.invalidate();
                        }
                    }
                });
                return;
            }
        }
        failed.put(tile, SystemClock.elapsedRealtime());
        pending.remove(tile);
    }

    /** Stops the loader threads; queued tiles are dropped and loaded again on demand. */
    public synchronized void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        pending.clear();
    }
}
