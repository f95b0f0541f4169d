/*
 * Lists nearby locations in a RecyclerView with one simple_list_item_1 TextView per row. The shown
 * callers replace items with a new Vector and then call refresh, which rebinds every row.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Vector;

import de.talnolor.data.Location;

/** The rows of the nearby locations: each location's name and distance; a tap goes to the item listener. */
public class NearbyLocationsAdapter extends RecyclerView.Adapter<NearbyLocationsAdapter.ViewHolder> {
    public Vector<Location> items = new Vector<>();
    public NearbyLocationItemListener itemListener;

    /** Shows the items as they are now. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Location location = items.get(position);
        TextView text = (TextView) holder.itemView;
        // A distance of 0 or more is shown with the name through haf_nearby_location_row; a
        // negative one, such as -1, shows the name alone.
        text.setText(location.getDistance() >= 0
                ? text.getContext().getString(de.talnolor.android.R.string.haf_nearby_location_row, location.getName(), location.getDistance())
                : location.getName());
        // The listener is set again on each bind, so a recycled row reports the location it shows
        // now; itemListener is read at tap time.
        holder.itemView.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onLocationClicked(location);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
