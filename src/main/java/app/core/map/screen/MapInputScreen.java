package app.core.map.screen;

import app.core.screen.TabContent;
import de.talnolor.map.screen.MapScreen;

/** The map as an input panel's tab: a map screen in a view model scope of its own, picking locations. */
public class MapInputScreen extends MapScreen implements TabContent {
    public static final String defaultConfig = "default";
    public static final Factory factory = new Factory();

    public static class Factory {
        /**
         * A map input screen of the configuration in the scope, with the flyout buttons of the
         * mask; the other arguments are the callers' and are not used by this map.
         */
        public MapInputScreen create(String config, String scope, int buttonsMask, boolean a, boolean b, String tag, boolean c, int d) {
            MapInputScreen screen = new MapInputScreen();
            screen.setArguments(MapScreen.createArguments(config, scope, buttonsMask));
            return screen;
        }
    }
}
