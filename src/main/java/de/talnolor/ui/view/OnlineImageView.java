/*
 * Loads a picture for a URL on one of two shared background threads, keeps decoded bitmaps in a
 * cache shared by every instance, and posts each result back to the main thread. imageUrl records
 * the latest request, so a result that arrives for an older URL is dropped and rapid rebinding
 * shows only the last image.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An image view that shows a picture loaded from a URL. Loading runs in the background; the last
 * URL set wins, and loaded pictures are kept in a small shared memory cache.
 */
public class OnlineImageView extends ImageView {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    /**
     * Sized by bitmap bytes rather than entries: 8 * 1024 * 1024 is 8 MiB, so an ARGB_8888 picture
     * of 1000 x 1000 takes 4,000,000 bytes and two of them fill about half.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String imageUrl;

    public OnlineImageView(Context context) {
        this(context, null);
    }

    public OnlineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** Null or empty clears the image. A failed download leaves the view empty. */
    public void setImageUrl(final String url) {
        imageUrl = url;
        if (url == null || url.isEmpty()) {
            setImageDrawable(null);
            return;
        }
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        // Clears the previous picture so a reused view does not show the old image while this one
        // loads.
        setImageDrawable(null);
        LOADER.execute(() -> {
            final Bitmap bitmap = download(url);
            if (bitmap != null) {
                CACHE.put(url, bitmap);
            }
            MAIN.post(() -> {
                // Runs on the main thread; the URL check drops results for a URL that has since
                // been replaced, and a failed load keeps the view blank.
                if (url.equals(imageUrl) && bitmap != null) {
                    setImageBitmap(bitmap);
                }
            });
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status outside 200 to 299 counts as failure, for example 404 / 100 = 4.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    data.write(buffer, 0, n);
                }
                byte[] bytes = data.toByteArray();
                // decodeByteArray returns null for bytes that are not an image, which the caller
                // treats like a failed download.
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
