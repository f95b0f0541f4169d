package app.core;

import androidx.fragment.app.FragmentActivity;

/**
 * The activity that hosts the app's screens.
 */
public class HostActivity extends FragmentActivity {
    private ScreenNavigator screenNavigator;

    /** The navigator that shows the screens of this activity; set by the navigator itself. */
    public ScreenNavigator getScreenNavigator() {
        return screenNavigator;
    }

    public void setScreenNavigator(ScreenNavigator screenNavigator) {
        this.screenNavigator = screenNavigator;
    }
}
