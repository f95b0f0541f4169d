package app.core;

import java.util.Vector;

import de.talnolor.android.R;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.utils.AppUtils;

/**
 * Stands for DispatchRunnable2's kinds 23 and 24 (that dispatcher is out of the build) and does
 * what they do: 23 shows the message in place of the nearby locations; 24 turns a position
 * error of the fragment's location listener into that message, or into the permission hint.
 */
public class NearbyLocationErrorRunnable implements Runnable {
    public final int action;
    public final Object receiver;
    public final Object argument;

    public NearbyLocationErrorRunnable(int action, Object receiver, Object argument) {
        this.action = action;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public void run() {
        if (action == 23) {
            NearbyLocationsFragment fragment = (NearbyLocationsFragment) receiver;
            fragment.emptyView.setText((CharSequence) argument);
            NearbyLocationsAdapter adapter = fragment.adapter;
            // The list is cleared so only the message remains, and then the progress indicator
            // is hidden.
            adapter.items = new Vector<>();
            adapter.refresh();
            fragment.showLoading(false);
            return;
        }
        NearbyLocationsFragment.NearbyLocationListener callback = (NearbyLocationsFragment.NearbyLocationListener) receiver;
        NearbyLocationsFragment fragment = callback.fragment;
        switch ((ILocationServiceListener.ErrorType) argument) {
            case ERR_NO_PROVIDER:
                AppUtils.runOnUiThread(new NearbyLocationErrorRunnable(23, fragment, fragment.requireContext().getString(R.string.haf_gps_not_found)));
                break;
            case PERMISSION_DENIED:
                AppUtils.runOnUiThread(new ToggleRunnable(3, fragment, true));
                break;
            default:
                // Any other error type shows the missing-permission text.
                AppUtils.runOnUiThread(new NearbyLocationErrorRunnable(23, fragment, fragment.requireContext().getString(R.string.haf_nearby_locations_missing_permission)));
                break;
        }
    }
}
