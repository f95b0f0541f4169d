package app.core;

import android.graphics.Point;

import de.talnolor.haconmap.view.MapView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What one frame of a map view shows: the centre in world pixels of the tile zoom (origin at the
 * middle of the world), the extra scale between two zoom levels, the rotation, and the tiles that
 * cover the view. The overlays draw from it.
 */
public final class MapRenderState {

    public final MapView mapView;
    public float scale = 1f;
    public float pivotX;
    public float pivotY;
    public float rotation;
    public Point rotationCenter;
    public int tileZoom;

    private int viewWidth;
    private int viewHeight;
    private final Map<String, List<TileCoordinate>> visibleTiles = new HashMap<>();

    public MapRenderState(MapView mapView) {
        this.mapView = mapView;
    }

    /** Sets the state for the next frame; the visible tiles are worked out again on demand. */
    public void update(int viewWidth, int viewHeight, float centerX, float centerY, float scale,
                       float rotation, int tileZoom) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.pivotX = centerX;
        this.pivotY = centerY;
        this.scale = scale;
        this.rotation = rotation;
        this.rotationCenter = rotation != 0f ? new Point(Math.round(centerX), Math.round(centerY)) : null;
        this.tileZoom = tileZoom;
        visibleTiles.clear();
    }

    /**
     * The tiles of the given cache that cover the view, nearest to the centre first. Indices may
     * lie outside the world; the overlays skip those.
     */
    public List<TileCoordinate> getVisibleTiles(String cacheId) {
        List<TileCoordinate> tiles = visibleTiles.get(cacheId);
        if (tiles != null) {
            return tiles;
        }
        tiles = new ArrayList<>();
        int tileSize = mapView.projection.tileSize;
        if (tileSize > 0 && viewWidth > 0 && viewHeight > 0) {
            float halfWidth = viewWidth / 2f / scale;
            float halfHeight = viewHeight / 2f / scale;
            if (rotationCenter != null) {
                // A rotated view may show any point within its half diagonal.
                halfWidth = halfHeight = (float) Math.hypot(halfWidth, halfHeight);
            }
            float halfWorld = mapView.projection.getScaledTileSize(tileZoom) >> 1;
            int minX = (int) Math.floor((pivotX - halfWidth + halfWorld) / tileSize);
            int maxX = (int) Math.floor((pivotX + halfWidth + halfWorld) / tileSize);
            int minY = (int) Math.floor((pivotY - halfHeight + halfWorld) / tileSize);
            int maxY = (int) Math.floor((pivotY + halfHeight + halfWorld) / tileSize);
            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    tiles.add(new TileCoordinate(cacheId, tileZoom, x, y));
                }
            }
            final float centerTileX = (pivotX + halfWorld) / tileSize - 0.5f;
            final float centerTileY = (pivotY + halfWorld) / tileSize - 0.5f;
            Collections.sort(tiles, new Comparator<TileCoordinate>() {
                @Override
                public int compare(TileCoordinate a, TileCoordinate b) {
                    float da = (a.x - centerTileX) * (a.x - centerTileX) + (a.y - centerTileY) * (a.y - centerTileY);
                    float db = (b.x - centerTileX) * (b.x - centerTileX) + (b.y - centerTileY) * (b.y - centerTileY);
                    return Float.compare(da, db);
                }
            });
        }
        visibleTiles.put(cacheId, tiles);
        return tiles;
    }
}
