/*
 * Turns HTML character references in a string back into characters. A fixed table maps reference
 * names to characters, and the decoding walk looks a name up there or parses a numeric reference
 * through codePoint. Every other character is copied through unchanged.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for text taken from HTML.
 */
public final class HtmlUtils {
    /**
     * Names are stored without '&' and ';' and matched case-sensitively, so "auml" and "Auml" are
     * separate entries; the static block fills the map once and later code only reads it.
     */
    private static final Map<String, String> NAMED_ENTITIES = new HashMap<>();

    static {
        NAMED_ENTITIES.put("amp", "&");
        NAMED_ENTITIES.put("lt", "<");
        NAMED_ENTITIES.put("gt", ">");
        NAMED_ENTITIES.put("quot", "\"");
        NAMED_ENTITIES.put("apos", "'");
        NAMED_ENTITIES.put("nbsp", "\u00a0");
        NAMED_ENTITIES.put("auml", "\u00e4");
        NAMED_ENTITIES.put("ouml", "\u00f6");
        NAMED_ENTITIES.put("uuml", "\u00fc");
        NAMED_ENTITIES.put("Auml", "\u00c4");
        NAMED_ENTITIES.put("Ouml", "\u00d6");
        NAMED_ENTITIES.put("Uuml", "\u00dc");
        NAMED_ENTITIES.put("szlig", "\u00df");
        NAMED_ENTITIES.put("euro", "\u20ac");
        NAMED_ENTITIES.put("copy", "\u00a9");
        NAMED_ENTITIES.put("reg", "\u00ae");
        NAMED_ENTITIES.put("ndash", "\u2013");
        NAMED_ENTITIES.put("mdash", "\u2014");
        NAMED_ENTITIES.put("hellip", "\u2026");
        NAMED_ENTITIES.put("laquo", "\u00ab");
        NAMED_ENTITIES.put("raquo", "\u00bb");
        NAMED_ENTITIES.put("bdquo", "\u201e");
        NAMED_ENTITIES.put("ldquo", "\u201c");
        NAMED_ENTITIES.put("rdquo", "\u201d");
        NAMED_ENTITIES.put("lsquo", "\u2018");
        NAMED_ENTITIES.put("rsquo", "\u2019");
    }

    private HtmlUtils() {
    }

    /**
     * Replaces the character references in the text (named ones such as "&amp;amp;" and numeric
     * ones such as "&amp;#228;" or "&amp;#xE4;") by their characters; unknown references stay as
     * they are.
     */
    public static String eliminateHTMLEncoding(String text) {
        // Null, or text without any '&', is returned as the same object with no copy made.
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // end is the first ';' after this '&', or -1 when the character is not '&'.
            int end = c == '&' ? text.indexOf(';', i + 1) : -1;
            // The name needs at least one character and at most 11 between '&' and ';' (end - i <=
            // 12); e.g. "&amp;" gives i=0, end=4, name "amp". If the ';' is farther away, the '&'
            // is copied as plain text.
            if (end > i + 1 && end - i <= 12) {
                String name = text.substring(i + 1, end);
                String replacement = null;
                // Hex form: "#xE4" parses "E4" in base 16 to 228; "#228" reaches the same value
                // through the decimal branch.
                if (name.startsWith("#x") || name.startsWith("#X")) {
                    replacement = codePoint(name.substring(2), 16);
                } else if (name.startsWith("#")) {
                    replacement = codePoint(name.substring(1), 10);
                } else {
                    replacement = NAMED_ENTITIES.get(name);
                }
                // On a hit the whole reference, ';' included, is skipped. On a miss only the '&'
                // is copied and scanning resumes at the next character, so a reference starting
                // later inside that span is still found.
                if (replacement != null) {
                    out.append(replacement);
                    i = end + 1;
                    continue;
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    /**
     * Gives null when the digits don't parse (e.g. "#x" leaves them empty) or the value lies
     * outside the Unicode range; a code point above U+FFFF comes back as a two-char surrogate
     * pair.
     */
    private static String codePoint(String digits, int radix) {
        try {
            int value = Integer.parseInt(digits, radix);
            return Character.isValidCodePoint(value) ? new String(Character.toChars(value)) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
