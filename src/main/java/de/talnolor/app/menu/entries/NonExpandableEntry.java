package de.talnolor.app.menu.entries;

import androidx.annotation.DrawableRes;

/**
 * An entry without children; only these go into an ExpandableEntry.
 */
public abstract class NonExpandableEntry extends NavigationMenuEntry {
    public NonExpandableEntry(String tag, int priority, @DrawableRes int backgroundRes) {
        super(tag, priority, backgroundRes);
    }
}
