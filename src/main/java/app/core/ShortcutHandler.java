/*
 * Contract for handling a shortcut candidate with a prepared ShortcutInfo builder and a Context,
 * returning a boolean result.
 */
package app.core;

import android.content.Context;
import android.content.pm.ShortcutInfo;

import de.talnolor.shortcuts.ShortcutCandidate;

public interface ShortcutHandler {

    boolean addShortcut(Context context, ShortcutCandidate shortcutCandidate, ShortcutInfo.Builder builder);
}
