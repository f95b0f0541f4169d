/*
 * Keeps the context, navigator and screen that the connection history tab is made with, each in a
 * final field given once by the constructor.
 */
package app.core.ui.history.provider;

import android.content.Context;

import app.core.Screen;
import app.core.ScreenNavigator;

/** The connection history tab's source of entries. */
public class ConnectionListProvider {
    public final Context context;
    public final ScreenNavigator navigator;
    public final Screen screen;

    public ConnectionListProvider(Context context, ScreenNavigator navigator, Screen screen, Object config) {
        this.context = context;
        this.navigator = navigator;
        this.screen = screen;
    }
}
