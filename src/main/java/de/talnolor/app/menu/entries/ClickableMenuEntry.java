package de.talnolor.app.menu.entries;

import android.app.PendingIntent;

/**
 * An entry that reacts to a tap.
 */
public interface ClickableMenuEntry {
    PendingIntent getOnClickIntent();

    boolean isClickable();
}
