/*
 * A pair of two strings with no behaviour beyond android.util.Pair.
 */
package app.core;

import android.util.Pair;

public final class StringPair extends Pair<String, String> {
    public StringPair(String str, String str2) {
        super(str, str2);
    }
}
