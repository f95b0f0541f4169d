package de.talnolor.utils;

import android.content.Context;

/** Looks up graphics of the app by name. */
public final class GraphicUtils {
    private GraphicUtils() {
    }

    /** The id of the drawable with this name in the app's package, or 0 when there is none. */
    public static int getDrawableResByName(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** The drawable with this name in the app's package, or null when there is none. */
    public static android.graphics.drawable.Drawable getDrawableByName(Context context, String name) {
        int id = getDrawableResByName(context, name);
        return id != 0 ? androidx.core.content.ContextCompat.getDrawable(context, id) : null;
    }

    /**
     * Draws a drawable into a new bitmap of its intrinsic size (1 x 1 pixel for drawables without
     * one, e.g. plain colours); a BitmapDrawable gives its own bitmap.
     */
    public static android.graphics.Bitmap toBitmap(android.graphics.drawable.Drawable drawable) {
        if (drawable instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap() != null) {
            return ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The drawable as a bitmap that fits a square of the given size, keeping its proportions. */
    public static android.graphics.Bitmap toScaledBitmap(android.graphics.drawable.Drawable drawable, int size) {
        android.graphics.Bitmap bitmap = toBitmap(drawable);
        float scale = Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        return android.graphics.Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static android.graphics.drawable.Drawable toDrawable(android.graphics.Bitmap bitmap, Context context) {
        return new android.graphics.drawable.BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The bitmap cut to the mask's shape: it shows only where the mask drawable is opaque. Without
     * a mask the bitmap is returned as it is.
     */
    public static android.graphics.Bitmap mask(android.graphics.Bitmap bitmap, android.graphics.drawable.Drawable mask) {
        if (mask == null) {
            return bitmap;
        }
        android.graphics.Bitmap result = android.graphics.Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(result);
        mask.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        mask.draw(canvas);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
