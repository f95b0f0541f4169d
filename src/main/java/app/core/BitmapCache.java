/*
 * Decodes cached tile images from a byte stream or a file into TileDrawable objects, scaling large
 * images down and letting the layer's bitmap reuse settings adjust the decode options. Subclasses
 * supply the file name for a tile, while buildPath lays tiles out as folder/zoom/x/y.png under the
 * upper-cased folder. Both decoders work in two passes: they read the image bounds first, derive a
 * sample factor from the layer's maximum tile size (256 when no TileLayer is set), then decode
 * with it. Any failure yields null.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class BitmapCache {

    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final String folder;
    public final Context context;
    public final int size;

    public final String extension;

    /**
     * Layer configuration, which may be null; the decoders then use a maximum tile size of 256 and
     * skip bitmap reuse.
     */
    public TileLayer cacheConfig;

    public final int width;

    public final int height;

    public BitmapCache(int width, int height, int size, Context context, String folder) {
        // The folder is upper-cased with German locale rules, so getFolder, buildPath and getId
        // all see the upper-cased form.
        this.folder = folder.toUpperCase(Locale.GERMAN);
        this.context = context;
        this.width = width;
        this.height = height;
        this.size = size;
        // Every path built by buildPath ends in this fixed extension.
        extension = ".png";
    }

    public String getSubfolder() {
        return null;
    }

    public String getFolder() {
        return this.folder;
    }

    public String buildPath(TileCoordinate key) {
        String separator = File.separator;
        // For folder "TILES", zoom 12, x 2200 and y 1343 on a system whose separator is "/", this
        // gives TILES/12/2200/1343.png.
        return this.getFolder() + separator + key.zoom + separator + key.x + separator + key.y + extension;
    }

    public abstract String getFileName(TileCoordinate key);

    public final TileDrawable decodeStream(ByteArrayInputStream input) {

        try {
            BufferedInputStream bufferedInput = new BufferedInputStream(input, 8192);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            final int maxSize = cacheConfig != null ? cacheConfig.source.settings.maxTileSize : 256;
            // A maximum size of zero or less skips the bounds pass, leaving the sample size at its
            // default so the image decodes unscaled.
            if (maxSize > 0) {
                // read the bounds first to pick a sample size
                BitmapFactory.Options localOptions = new BitmapFactory.Options();
                localOptions.inJustDecodeBounds = true;
                // The mark lets the bounds pass consume up to 8192 bytes of the buffered stream
                // and then rewind, so the real decode starts again from the first byte.
                bufferedInput.mark(8192);
                BitmapFactory.decodeStream(bufferedInput, null, localOptions);
                bufferedInput.reset();
                final int outWidth = localOptions.outWidth;
                final int outHeight = localOptions.outHeight;
                // The sample size is the smaller of the two integer ratios, raised to at least 1:
                // a 1024x768 image with a maximum of 256 gets min(4, 3) = 3, and a 200x200 image
                // gets min(0, 0), raised to 1.
                options.inSampleSize = Math.max(
                        1, Math.min(outWidth / maxSize, outHeight / maxSize));
            }
            if (cacheConfig != null) {
                cacheConfig.bitmapReuse.configure(options);
            }
            // Decoding continues from the rewound stream; a null bitmap falls through to the null
            // return.
            final Bitmap bitmap = BitmapFactory.decodeStream(bufferedInput, null, options);
            if (bitmap != null)
                return new TileDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            // Any exception during decoding ends in a garbage collection request and a null
            // result.
            e.getMessage();
            System.gc();
        }
        return null;
    }

    public final TileDrawable decodeFile(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            final int maxSize = cacheConfig != null ? cacheConfig.source.settings.maxTileSize : 256;
            if (maxSize > 0) {
                BitmapFactory.Options localOptions = new BitmapFactory.Options();
                localOptions.inJustDecodeBounds = true;
                // The bounds pass reads the file without allocating pixels; the file is then read
                // a second time for the real decode.
                BitmapFactory.decodeFile(path, localOptions);
                int outWidth = localOptions.outWidth;
                int outHeight = localOptions.outHeight;
                options.inSampleSize = Math.max(1, Math.min(outWidth / maxSize, outHeight / maxSize));
            }
            if (cacheConfig != null) {
                cacheConfig.bitmapReuse.configure(options);
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                return new TileDrawable(context.getResources(), bitmap);
            } else {
                // Delete file if it can't be decoded / is an invalid image
                new File(path).delete();
            }
        } catch (OutOfMemoryError e) {
            // Out of memory leads to a garbage collection request and null; any other throwable is
            // swallowed and also gives null, without deleting the file.
            e.getMessage();
            System.gc();
        } catch (Throwable ignored) {
        }
        return null;
    }

    public int getSize() {
        return this.size;
    }

    public float getScale() {
        return 1.0F;
    }

    /** Identifies this cache's tiles in the shared memory cache: its folder path. */
    public String getId() {
        return getFolder();
    }

    /** Opacity of the layer's tiles, from 0 to 1. */
    public float getAlpha() {
        return 1.0F;
    }
}
