package de.talnolor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.core.Message2;
import de.talnolor.common.R;

import java.util.Locale;

/**
 * Finds the icons of messages.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /**
     * The message's own icon (drawable haf_&lt;icon name&gt;) when the app has it, else the icon
     * of its kind: disruption for HIM messages, information for the others.
     */
    public static Drawable getMessageIconByType(Context context, Message2 message) {
        if (message.getIconName() != null) {
            String name = "haf_" + message.getIconName().toLowerCase(Locale.ROOT);
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (id != 0) {
                return ContextCompat.getDrawable(context, id);
            }
        }
        int fallback = Message2.KIND_HIM.equals(message.getKind()) ? R.drawable.haf_ic_message_him : R.drawable.haf_ic_message_info;
        return ContextCompat.getDrawable(context, fallback);
    }
}
