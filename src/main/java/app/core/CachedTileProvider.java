/*
 * Names cached map tiles: each tile coordinate becomes either a file path or a filled URL
 * template, under a folder that adds cacheName to the inherited folder. High density is decided
 * once in the constructor and sets both the reported tile size and the ${scale} value.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public final class CachedTileProvider extends BitmapCache {
    public String cacheName;
    public String urlTemplate;
    public boolean highDensity;
    /**
     * Rejects a null or empty cacheName; urlTemplate may be null here, which only turns
     * highDensity off.
     */
    public CachedTileProvider(Context context, String cacheName, String urlTemplate) {
        super(0, 4, 256, context, "HAITI");
        if (TextUtils.isEmpty(cacheName)) {
            throw new IllegalArgumentException("Cache can not be empty!");
        }
        this.cacheName = cacheName;
        this.urlTemplate = urlTemplate;
        float density = context.getResources().getDisplayMetrics().density;
        highDensity =
                density >= 2.0f && this.urlTemplate != null && this.urlTemplate.contains("${scale}");
    }

    @Override
    public final String getFolder() {
        return folder + File.separator + cacheName;
    }

    @Override
    public final int getSize() {
        return highDensity ? 512 : 256;
    }

    @Override
    public final String getFileName(TileCoordinate coords) {
        // Shift zoom level and tile indices by fixed offsets
        final int z = coords.zoom + 3;
        // The offsets grow with zoom: for zoom 2, x 1, y 3 the result is z 5, x 1+4*4=17, y
        // 3+4*3=15.
        final long x = coords.x + (long) Math.pow(2, coords.zoom) * 4;
        final long y = coords.y + (long) Math.pow(2, coords.zoom) * 3;
        if (!urlTemplate.contains("${")) {
            int placeholderIndex = urlTemplate.indexOf("${");
            return (placeholderIndex >= 0 ? urlTemplate.substring(0, placeholderIndex) : urlTemplate) +
                    File.separator + cacheName +
                    File.separator + z +
                    File.separator + x +
                    File.separator + y +
                    extension;
        }

        // ${scale} becomes 2 only when highDensity is set, otherwise 1.
        return urlTemplate
                .replace("${x}", x + "")
                .replace("${y}", y + "")
                .replace("${z}", z + "")
                .replace("${cache}", cacheName)
                .replace("${scale}", highDensity ? "2" : "1");
    }

}
