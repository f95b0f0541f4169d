package app.core;

import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.PendingEntryChange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the changes of a menu's entries until they are applied to its entry list.
 */
public final class NavigationMenuUpdater {
    public final List<PendingEntryChange> pendingChanges = new ArrayList<>();

    /**
     * Applies the queued changes in their order and empties the queue. An entry is added only once
     * (entries are equal by tag); the list stays sorted by priority, then tag.
     */
    public synchronized void applyChanges(List<NavigationMenuEntry> entries) {
        for (PendingEntryChange change : pendingChanges) {
            if (change.kind == PendingEntryChange.KIND_ADD) {
                if (!entries.contains(change.entry)) {
                    entries.add(change.entry);
                }
            } else if (change.kind == PendingEntryChange.KIND_REMOVE) {
                entries.remove(change.entry);
            }
        }
        pendingChanges.clear();
        Collections.sort(entries);
    }
}
