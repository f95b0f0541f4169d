package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads the app's drawables and colors, including vector and state-list resources.
 */
public final class AppComponents {
    private AppComponents() {
    }

    public static ColorStateList getColorStateList(int colorRes, Context context) {
        return AppCompatResources.getColorStateList(context, colorRes);
    }

    public static final class DrawableLoader {
        private DrawableLoader() {
        }

        public static Drawable getDrawable(Context context, int drawableRes) {
            return AppCompatResources.getDrawable(context, drawableRes);
        }
    }

    /** Lock for the shared resource caches of the loaders. */
    public static final Object LOCK = new Object();

    public static final class Colors {
        private Colors() {
        }

        /** The colour of the resource in the context's theme. */
        public static int getColor(Context context, int colorRes) {
            return androidx.core.content.ContextCompat.getColor(context, colorRes);
        }
    }

    public static final class Services {
        private Services() {
        }

        /** Starts the service in the foreground (it must then show its notification). */
        public static void startForegroundService(Context context, android.content.Intent intent) {
            androidx.core.content.ContextCompat.startForegroundService(context, intent);
        }
    }
}
