package app.core;

import androidx.fragment.app.FragmentActivity;

/**
 * The activity that hosts the app's screens.
 */
public class HostActivity extends FragmentActivity {
    /** The activity's screen navigator; the main activity sets it when it builds its stacks. */
    public NavController screenNavigation;
}
