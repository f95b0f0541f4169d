/*
 * Draws the visible tiles of one tile layer onto the map canvas. Each frame it scales and rotates
 * the canvas by the shared render state and grows the layer's memory cache if the visible tiles
 * would not fit. It then draws each tile at the current zoom. When a tile is null, it draws a
 * scaled-up part of a cached tile up to three levels lower, or else part of the zoom-0 image.
 * show, hide and suspend resume or pause the layer and set the visible flag.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import de.talnolor.haconmap.view.MapView;

import java.util.List;

public final class MapTileOverlay extends MapOverlay {
	/**
	 * Reused as every tile's destination rectangle in canvas coordinates, so draw does not
	 * allocate one per tile.
	 */
	public final Rect sourceRect = new Rect();
	public final Paint paint = new Paint();

	public final TileLayer layer;
	public final MapRenderState renderState;
	public int tileZoom;

	public MapTileOverlay(TileLayer layer, MapRenderState renderState) {
		this.layer = layer;
		// The cache alpha is multiplied by 255. If reading it throws IllegalArgumentException, the
		// paint is made fully opaque.
		try {
			this.paint.setAlpha((int) (layer.bitmapCache.getAlpha() * 255));
		}
		catch (IllegalArgumentException e) {
			this.paint.setAlpha(255);
		}
		this.renderState = renderState;
	}

	@Override
	public final void hide() {
		layer.pause();
		visible = false;
	}

	@Override
	public final float getZIndex() {
		BitmapCache cache = layer.bitmapCache;
		return cache instanceof OverlayBitmapCache ? ((OverlayBitmapCache) cache).options.getZIndex() : zIndex;
	}

	@Override
	public final void show() {
		layer.resume();
		visible = true;
	}

	@Override
	public final void suspend() {
		layer.pause();
		visible = false;
	}

	@Override
	public final void draw(Canvas canvas, MapView mapView) {
		List<TileCoordinate> visibleTiles = renderState.getVisibleTiles(layer.bitmapCache.getId());
		MapView.Projection projection = renderState.mapView.projection;
		// Half the scaled tile size, for example 128 for 256, is the shift applied to every
		// destination rectangle below.
		tileZoom = projection.getScaledTileSize(projection.getZoomLevel()) >> 1;

		// restoreToCount at the end undoes the scale and rotation before other overlays draw.
		int saveCount = canvas.save();

		canvas.scale(renderState.scale, renderState.scale, renderState.pivotX, renderState.pivotY);
		Point point = renderState.rotationCenter;
		if (point != null) {
			canvas.rotate(renderState.rotation, point.x, point.y);
		}

		int zoomLevel = mapView.getTileZoom(true);
		int tileSize = mapView.projection.tileSize;
		// This is 2^zoomLevel tiles per axis; at zoom 3 that is 8, so coordinates outside 0..7 are
		// skipped.
		int tileOffset = 1 << zoomLevel;

		// grow the memory cache to hold all visible tiles if the free heap allows it
		TileCache tileCache = layer.tileCache;
		int sourceSize = layer.bitmapCache.getSize();
		// Kilobytes for all visible tiles plus 5%, at 4 bytes per pixel. With size 256 each tile
		// needs 256*256*4/1024 = 256 KB, so 20 tiles give 20*1.05*256 = 5376.
		int requiredSize = (int) (visibleTiles.size() * 1.05F * (layer.bitmapCache.getSize() * sourceSize * 4 / 1024));
		LruMemoryCache memoryCache = tileCache.memoryCache;
		int currentMaxSize;
		synchronized (memoryCache) {
			currentMaxSize = memoryCache.maxSize;
		}
		if (currentMaxSize < requiredSize) {
			long unallocated = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory();
			// Headroom counts free memory in the current heap plus the part the runtime may still
			// allocate up to maxMemory.
			int availableKb = (int) ((Runtime.getRuntime().freeMemory() + unallocated) / 1024L);
			LruMemoryCache currentCache = tileCache.memoryCache;
			int allocatedMaxSize;
			synchronized (currentCache) {
				allocatedMaxSize = currentCache.maxSize;
			}
			// The cache is enlarged only when the growth fits in that headroom, and it is never
			// shrunk here; otherwise lowMemory is set.
			if (requiredSize - allocatedMaxSize < availableKb) {
				LruMemoryCache resizedCache = tileCache.memoryCache;
				if (requiredSize <= 0) {
					throw new IllegalArgumentException("maxSize <= 0");
				}
				synchronized (resizedCache) {
					resizedCache.maxSize = requiredSize;
				}
				resizedCache.trimToSize(requiredSize);
				tileCache.lowMemory = false;
			}
			else {
				tileCache.lowMemory = true;
			}
		}

		for (TileCoordinate tile : visibleTiles) {
			if (tile.x < 0 || tile.x >= tileOffset || tile.y < 0 || tile.y >= tileOffset) {
				continue;
			}

			Drawable drawable = layer.getTileDrawable(tile);

			Rect destinationRect = sourceRect;
			// With tileSize 256, tile (2,1) maps to 512,256 to 768,512, and after a shift of 128
			// to 384,128 to 640,384.
			destinationRect.set(tile.x * tileSize, tile.y * tileSize, tile.x * tileSize + tileSize, tile.y * tileSize + tileSize);

			// A non-bitmap drawable draws nothing and skips the fallbacks, which run only when the
			// drawable is null.
			if (drawable != null) {
				if (drawable instanceof BitmapDrawable) {
					destinationRect.offset(-tileZoom, -tileZoom);
					drawable.setBounds(destinationRect);
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					canvas.drawBitmap(bitmap, null, destinationRect, paint);
				}
			}
			else {
				{
					Rect destinationRectCopy = sourceRect;
					int tileX = tile.x;
					int tileY = tile.y;

					Rect finalSourceRect2 = new Rect();
					boolean found = false;

					// try up to three lower zoom levels and scale up the matching part
					for (int trial = 1; trial < 4; trial++) {
						// subsampling equals trial, and the parent tile is coordinate >> trial.
						// Example: trial 1, tile (5,3) and a 256-pixel bitmap give parent (2,1),
						// width 128 and a source square at 128,128.
						int subsampling = Math.abs(zoomLevel - (zoomLevel - trial));
						TileCoordinate file = new TileCoordinate(layer.bitmapCache.getId(), zoomLevel - trial, tileX >> subsampling, tileY >> subsampling);

						Drawable readFile = layer.tileCache.get(layer.bitmapCache, file);
						if (readFile instanceof BitmapDrawable) {
							found = true;
							Bitmap loadedBitmap = ((BitmapDrawable) readFile).getBitmap();
							int width = (loadedBitmap.getWidth() >> subsampling);
							int numTiles = 1 << subsampling;
							int mTileXStart = (tileX % numTiles) * width;
							int mTileYStart = (tileY % numTiles) * width;
							finalSourceRect2.set(mTileXStart, mTileYStart, mTileXStart + width, mTileYStart + width);
							destinationRectCopy.offset(-tileZoom, -tileZoom);
							canvas.drawBitmap(loadedBitmap, finalSourceRect2, destinationRectCopy, paint);
							break;
						}
					}

					if (!found) {
						// fallback to whole map image
						{
							Rect destinationRectCopy2 = sourceRect;
							int tx = tile.x;
							int ty = tile.y;

							Rect finalSourceRect3 = new Rect();

							TileCoordinate file = new TileCoordinate(layer.bitmapCache.getId(), 0, 0, 0);
							Drawable readFile = layer.tileCache.get(layer.bitmapCache, file);
							if (readFile instanceof BitmapDrawable) {
								// Each tile covers getSize() >> zoomLevel pixels of the zoom-0
								// image, for example 64 for size 256 at zoom 2.
								int width = layer.bitmapCache.getSize() >> zoomLevel;
								Bitmap loadedBitmap = ((BitmapDrawable) readFile).getBitmap();
								int numTiles = 1 << zoomLevel;
								int mTileXStart = (tx % numTiles) * width;
								int mTileYStart = (ty % numTiles) * width;
								finalSourceRect3.set(mTileXStart, mTileYStart, mTileXStart + width, mTileYStart + width);
								destinationRectCopy2.offset(-tileZoom, -tileZoom);
								// A new Paint with bitmap filtering is used here instead of the
								// shared paint.
								Paint paint = new Paint();
								paint.setFilterBitmap(true);
								canvas.drawBitmap(loadedBitmap, finalSourceRect3, destinationRectCopy2, paint);
							}
						}
					}

				}
			}
		}

		canvas.restoreToCount(saveCount);
	}
}
