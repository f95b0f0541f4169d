package de.talnolor.app.menu.entries;

/**
 * A queued change of a menu: kind 1 adds the entry, kind 2 removes it.
 */
public final class PendingEntryChange {
    public static final int KIND_ADD = 1;
    public static final int KIND_REMOVE = 2;

    public final NavigationMenuEntry entry;
    public final int kind;

    public PendingEntryChange(NavigationMenuEntry entry, int kind) {
        this.entry = entry;
        this.kind = kind;
    }
}
