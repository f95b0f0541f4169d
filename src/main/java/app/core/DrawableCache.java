/*
 * Looks drawables up in memory and, optionally, on disk, and lets decoders reuse pooled bitmaps.
 * get checks memory under the read lock of cacheLock. Only when diskCacheEnabled is set does it
 * fall back to disk under the BitmapCache's own read lock, promoting BitmapDrawable hits into
 * memory. put stores in memory only on request, but always writes a PNG copy to disk under the
 * BitmapCache's write lock.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Manages Drawables and decides whether to handle them via memory or disk cache.
 * It also controls access to memory and disk caches using a read-write lock.
 */
public final class DrawableCache
{
    public final ReentrantReadWriteLock cacheLock = new ReentrantReadWriteLock();
    public final MemoryCache memoryCache;
    public final DiskCache diskCache;
    public final BitmapPool bitmapPool;

    /**
     * Starts false, so get reads only memory until this is set, while put writes to disk either
     * way.
     */
    public boolean diskCacheEnabled = false;

    public DrawableCache(Context context) {
        bitmapPool = new BitmapPool();
        memoryCache = new MemoryCache(context, bitmapPool);
        diskCache = new DiskCache(context);
    }

    /**
     * Expects options.outWidth and outHeight to be filled already, as after a bounds-only decode.
     * A pooled bitmap is used only if it is mutable, has exactly those dimensions and inSampleSize
     * is 1. For example, a 200x100 target with inSampleSize 2 never reuses one.
     */
    public final void reuseBitmap(BitmapFactory.Options options) {
        options.inMutable = true;
        Bitmap bitmap = null;
        // The isEmpty check outside the lock only avoids locking when the pool holds nothing.
        if (!bitmapPool.reusableBitmaps.isEmpty()) {
            try {
                synchronized (bitmapPool.reusableBitmaps) {
                    Iterator<SoftReference<Bitmap>> iterator = bitmapPool.reusableBitmaps.iterator();
                    while (iterator.hasNext()) {
                        Bitmap candidate = iterator.next().get();
                        if (candidate == null || !candidate.isMutable()) {
                            // drop cleared or immutable bitmaps from the pool
                            iterator.remove();
                        } else if (candidate.getWidth() == options.outWidth
                                && candidate.getHeight() == options.outHeight && options.inSampleSize == 1) {
                            bitmap = candidate;
                            // The chosen bitmap leaves the pool, so a later call cannot receive
                            // the same one.
                            iterator.remove();
                            break;
                        }
                    }
                }
            } catch (Exception ignored) {
                // a failed lookup just means that no bitmap is reused
            }
        }
        if (bitmap != null) {
            options.inBitmap = bitmap;
        }
    }

    public Drawable get(BitmapCache c, CacheKey cacheKey)
    {
        cacheLock.readLock().lock();
        try {
            Drawable drawable = (Drawable) memoryCache.get(cacheKey);

            if (diskCacheEnabled && drawable == null) {
                c.lock.readLock().lock();
                try {
                    drawable = diskCache.load(c, cacheKey);
                } finally {
                    c.lock.readLock().unlock();
                }

                // Only BitmapDrawable disk results are copied into memory; a null miss is returned
                // as is.
                if (drawable instanceof BitmapDrawable) {
                    memoryCache.put(cacheKey, drawable);
                }
            }
            return drawable;
        } finally {
            cacheLock.readLock().unlock();
        }
    }

    public void put(BitmapCache bitmapCache, CacheKey cacheKey, BitmapDrawable drawable, boolean memory) {
        if (memory) {
            cacheLock.writeLock().lock();
            memoryCache.put(cacheKey, drawable);
            cacheLock.writeLock().unlock();
        }

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // The bitmap is encoded to PNG bytes before the disk lock is taken, so encoding runs
        // outside it; PNG is lossless, so 100 has no effect on quality.
        drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        byte[] imageInBytes = byteStream.toByteArray();

        bitmapCache.lock.writeLock().lock();
        try {
            diskCache.save(bitmapCache, cacheKey, new ByteArrayInputStream(imageInBytes));
        } finally {
            bitmapCache.lock.writeLock().unlock();
        }
    }
}
