package app.core;

import java.util.List;
import java.util.Vector;

import de.talnolor.data.Location;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ErrorMessageFormatter;

/** Shows the nearby locations that a request found, or its error, in the fragment's list. */
public class NearbyLocationsResultListener implements LocationSearchListener {
    public final NearbyLocationsFragment fragment;

    public NearbyLocationsResultListener(NearbyLocationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(List<Location> list) {
        AppUtils.runOnUiThread(() -> {
            // An earlier error message gives way to the list's own empty text.
            fragment.emptyView.setText(fragment.getString(de.talnolor.android.R.string.haf_nearby_locations_empty));
            fragment.adapter.items = new Vector<>(list);
            fragment.adapter.refresh();
            fragment.showLoading(false);
        });
    }

    @Override
    public void onError(HciErrorInfo error) {
        CharSequence message = ErrorMessageFormatter.formatErrorForOutput(fragment.requireContext(), error);
        AppUtils.runOnUiThread(new NearbyLocationErrorRunnable(23, fragment, message));
    }

    @Override
    public void onComplete() {
        fragment.activeRequest = null;
    }

    @Override
    public void onCancel() {
    }
}
