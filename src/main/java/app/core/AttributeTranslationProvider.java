/*
 * Creates one provider for the whole process on first use and caches one AttributeTranslation per
 * place. Each place's setting is therefore read and parsed only on its first request. Both methods
 * are synchronized, so concurrent first calls cannot create two providers or two translations for
 * the same place.
 */
package app.core;

import android.content.Context;

import de.talnolor.app.MainConfig;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The icon settings of each place, read once from MESSAGE_ICONS_&lt;place&gt; (message kinds
 * separated by commas, e.g. "HIM,REM"); a place without a setting shows HIM messages.
 */
public final class AttributeTranslationProvider {
    private static AttributeTranslationProvider instance;

    private final Map<String, AttributeTranslation> translations = new HashMap<>();

    private AttributeTranslationProvider() {
    }

    public static synchronized AttributeTranslationProvider get(Context context) {
        if (instance == null) {
            instance = new AttributeTranslationProvider();
        }
        return instance;
    }

    public synchronized AttributeTranslation forType(String type) {
        AttributeTranslation translation = translations.get(type);
        if (translation == null) {
            Set<String> kinds = new LinkedHashSet<>();
            // Blank entries are dropped and the rest are trimmed. The LinkedHashSet keeps the
            // order in which kinds first appear and removes repeats.
            for (String kind : MainConfig.instance.getStringList("MESSAGE_ICONS_" + type, Message2.KIND_HIM)) {
                if (!kind.trim().isEmpty()) {
                    kinds.add(kind.trim());
                }
            }
            translation = new AttributeTranslation(type, kinds);
            translations.put(type, translation);
        }
        return translation;
    }
}
