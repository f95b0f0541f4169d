package de.talnolor.utils;

import android.text.Html;
import android.text.Spanned;

/** Text helpers of the app. */
public final class TalnolorTextUtils {
    private TalnolorTextUtils() {
    }

    /** Parses simple HTML (bold, italics, links, line breaks) into styled text; null gives empty text. */
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** The text itself, or empty text for null. */
    public static CharSequence nullToEmpty(CharSequence text) {
        return text == null ? "" : text;
    }
}
