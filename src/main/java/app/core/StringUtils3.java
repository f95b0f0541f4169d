package app.core;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

/**
 * Expands the app's placeholders in configured web addresses: {@code <LANG>} becomes the app's
 * language key and {@code <COUNTRY>} the country of the device locale, both URL-encoded.
 */
public final class StringUtils3 {
    private StringUtils3() {
    }

    public static String expandUrl(Context context, String url) {
        if (url == null) {
            return "";
        }
        String result = url;
        if (result.contains("<LANG>")) {
            String language = context.getString(de.talnolor.common.R.string.haf_config_language_key2);
            if (language.isEmpty()) {
                language = Locale.getDefault().getLanguage();
            }
            result = result.replace("<LANG>", Uri.encode(language));
        }
        if (result.contains("<COUNTRY>")) {
            result = result.replace("<COUNTRY>", Uri.encode(Locale.getDefault().getCountry()));
        }
        return result.trim();
    }
}
