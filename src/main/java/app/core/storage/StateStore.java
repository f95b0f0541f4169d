package app.core.storage;

import app.core.PreferenceStore;

/** Gives the state storage of a name, kept in the preference map of that name. */
public final class StateStore {
    private StateStore() {
    }

    public static StateStorage getStore(String name) {
        return new TabStateStorage(PreferenceStore.getMap(name));
    }
}
