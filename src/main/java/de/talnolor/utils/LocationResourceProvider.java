package de.talnolor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import de.talnolor.data.Location;

/**
 * The map marker of a location: the drawable the location names (haf_map_&lt;iconResource&gt;),
 * else the one of its type (station, address, POI), else the generic location marker. A fixed
 * marker can also be asked for by key, e.g. "location_start" gives haf_map_location_start.
 */
public class LocationResourceProvider {
    private static final int TYPE_STATION = 1;
    private static final int TYPE_ADDRESS = 2;
    private static final int TYPE_POI = 3;

    private final Context context;
    private final String drawableName;

    public LocationResourceProvider(Context context, Location location) {
        this.context = context;
        this.drawableName = nameFor(context, location);
    }

    public LocationResourceProvider(Context context, String key) {
        this.context = context;
        this.drawableName = "haf_map_" + key;
    }

    private static String nameFor(Context context, Location location) {
        String own = location.getIconResource();
        if (own != null && !own.isEmpty() && GraphicUtils.getDrawableResByName(context, "haf_map_" + own) != 0) {
            return "haf_map_" + own;
        }
        switch (location.getType()) {
            case TYPE_STATION:
                return "haf_map_station";
            case TYPE_ADDRESS:
                return "haf_map_address";
            case TYPE_POI:
                return "haf_map_poi";
            default:
                return "haf_map_location";
        }
    }

    /** The marker drawable, falling back to the generic marker; null if the app has neither. */
    public Drawable getMapDrawable() {
        int res = GraphicUtils.getDrawableResByName(context, drawableName);
        if (res == 0) {
            res = GraphicUtils.getDrawableResByName(context, "haf_map_location");
        }
        return res != 0 ? ContextCompat.getDrawable(context, res) : null;
    }

    /** The marker as a bitmap for the map, or null if there is no marker drawable. */
    public Bitmap getMapBitmap() {
        Drawable drawable = getMapDrawable();
        return drawable != null ? GraphicUtils.toBitmap(drawable) : null;
    }
}
