package app.core.helper;

import de.talnolor.app.MainConfig;

/** The tabs of a history panel between their tags and the names that settings and tracking give them. */
public final class Coroutines {
    private static final String[][] TABS = {
            {"str", "STATIONTABLE"}, {"nearby", "NEARBY"}, {"loc", "LOCATION"}, {"st", "STATION"}, {"map", "MAP"}, {"cro", "RELATION"}};

    private Coroutines() {
    }

    /** The tab's name ("STATION" for "st"), or the tag itself when it is no known tab. */
    public static String toTrackingValue(String tag) {
        for (String[] tab : TABS) {
            if (tab[0].equals(tag)) {
                return tab[1];
            }
        }
        return tag;
    }

    /** Whether the tab is the first one that the setting lists, the one a panel opens with. */
    public static boolean isDefaultTab(String tag, String key) {
        String[] tabs = MainConfig.instance.getStringList(key, "");
        return tabs.length > 0 && tabs[0].equals(toTrackingValue(tag));
    }
}
