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
}
