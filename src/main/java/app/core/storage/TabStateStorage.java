package app.core.storage;

import app.core.PreferenceStore2;

/** The selected tab of each tab set, under the set's key (TabHostView.getTabIdsKey). */
public class TabStateStorage implements StateStorage {
    private final PreferenceStore2 map;

    public TabStateStorage(PreferenceStore2 map) {
        this.map = map;
    }

    public void saveTabSelection(String key, String tag) {
        map.putString(key, tag);
    }

    public boolean hasTabSelection(String key) {
        return map.contains(key);
    }

    public String loadTabSelection(String key) {
        return map.getString(key);
    }
}
