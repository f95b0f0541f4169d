package app.core;

import androidx.fragment.app.FragmentActivity;

/**
 * The activity that hosts the app's screens.
 */
public class HostActivity extends FragmentActivity {
}
