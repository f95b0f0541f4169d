package app.core;

import androidx.fragment.app.FragmentActivity;

/**
 * The activity that hosts the app's screens.
 */
public class HostActivity extends FragmentActivity {
    /** The activity's screen navigator; the navigator sets itself when it is created. */
    public NavController screenNavigation;

    /** The fragment manager that dialogs and sheets over the activity's screens are shown with. */
    public androidx.fragment.app.FragmentManager getHostFragmentManager() {
        return getSupportFragmentManager();
    }
}
