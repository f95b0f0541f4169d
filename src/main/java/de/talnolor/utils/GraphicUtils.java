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
}
