package app.core;

import android.graphics.BitmapFactory;

/**
 * Lets every decoder thread reuse one 16 KB scratch buffer for bitmap decoding instead of
 * allocating a new one per tile.
 */
public final class BitmapReuse {

    private static final int TEMP_STORAGE_SIZE = 16 * 1024;

    private final ThreadLocal<byte[]> tempStorage = new ThreadLocal<byte[]>() {
        @Override
        protected byte[] initialValue() {
            return new byte[TEMP_STORAGE_SIZE];
        }
    };

    public void configure(BitmapFactory.Options options) {
        options.inTempStorage = tempStorage.get();
    }
}
