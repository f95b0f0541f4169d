package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A decoded map tile. Its size in the memory cache is the bitmap's byte count.
 */
public final class TileDrawable extends BitmapDrawable {

    public TileDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    /** Bytes the tile's pixels take, rounded up to whole kilobytes. */
    public int getSizeKb() {
        Bitmap bitmap = getBitmap();
        return bitmap == null ? 0 : (bitmap.getByteCount() + 1023) / 1024;
    }
}
