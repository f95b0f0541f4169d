package de.talnolor.app.menu.adapter;

import androidx.lifecycle.MutableLiveData;

import de.talnolor.app.menu.entries.NavigationMenuEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The side drawer's entries, shared by the drawer and its search. The entries of the menu
 * configuration come first; entryData follows every change.
 */
public final class DrawerEntryHolder {
    private static DrawerEntryHolder instance;

    public final MutableLiveData<List<NavigationMenuEntry>> entryData = new MutableLiveData<>(new ArrayList<>());
    private boolean configEntries;

    public static synchronized DrawerEntryHolder getInstance() {
        if (instance == null) {
            instance = new DrawerEntryHolder();
        }
        return instance;
    }

    public List<NavigationMenuEntry> getEntries() {
        return entryData.getValue();
    }

    public boolean hasConfigEntries() {
        return configEntries;
    }

    /** Sets the entries of the menu configuration; later changes go through setEntries. */
    public void setConfigEntries(List<NavigationMenuEntry> entries) {
        configEntries = true;
        setEntries(entries);
    }

    public void setEntries(List<NavigationMenuEntry> entries) {
        entryData.setValue(entries);
    }
}
