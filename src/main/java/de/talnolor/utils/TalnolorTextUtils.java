package de.talnolor.utils;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.List;

/** Text helpers of the app. */
public final class TalnolorTextUtils {
    private TalnolorTextUtils() {
    }

    /** Parses simple HTML (bold, italics, links, line breaks) into styled text; null gives empty text. */
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * The text followed by the images, each as an image span on a placeholder character; without
     * images the text is returned as it is.
     */
    public static CharSequence getTextWithImages(CharSequence text, List<Drawable> images) {
        if (images == null || images.isEmpty()) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (Drawable image : images) {
            builder.append(' ');
            int start = builder.length();
            builder.append('\uFFFC');
            builder.setSpan(new ImageSpan(image, ImageSpan.ALIGN_BASELINE), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** The text itself, or empty text for null. */
    public static CharSequence nullToEmpty(CharSequence text) {
        return text == null ? "" : text;
    }

    /** The text of the string resource with this name, or the fallback when there is none. */
    public static String getResourceStringByName(android.content.Context context, String name, String fallback) {
        if (name == null || name.isEmpty()) {
            return fallback;
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : fallback;
    }

    /** The string with this name, or the string of the fallback id; null for a fallback of -1 (none). */
    public static String getResourceStringByName(android.content.Context context, String name, int fallbackId) {
        return getResourceStringByName(context, name, fallbackId != -1 ? context.getString(fallbackId) : null);
    }

    /** Whether the text holds a link. */
    public static boolean containsUrlSpan(Spanned text) {
        return text != null && text.getSpans(0, text.length(), android.text.style.URLSpan.class).length > 0;
    }
}
