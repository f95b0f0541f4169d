/*
 * Sends the same tracking event for each tap on a product filter item, whatever the position, view
 * or list.
 */
package app.core.ui.stationtable.listener;

import android.view.View;

import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CustomListView;

/** Tracks a tap on the departures panel's product filter. */
public final class ProductFilterItemClickListener implements CustomListView.OnItemClickListener {
    /**
     * The listener holds no state, so one shared instance serves every list; the private
     * constructor keeps it the only one.
     */
    public static final ProductFilterItemClickListener INSTANCE = new ProductFilterItemClickListener();

    private ProductFilterItemClickListener() {
    }

    @Override
    public void onItemClick(int position, View view, CustomListView listView) {
        Webbug.trackEvent("stationboard-request-productfilter-pressed");
    }
}
