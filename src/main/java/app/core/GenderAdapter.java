/*
 * Supplies the entries of a dropdown whose items are StringPair values, showing each pair's first
 * part as the row text. Filtering is switched off: whatever is typed, the filter returns the whole
 * list and only redraws the rows.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.List;

/**
 * The titles of the registration form: each item pairs the shown text with its id; the list is
 * never filtered.
 */
public final class GenderAdapter extends ArrayAdapter<StringPair> {
    public static final int ITEM_LAYOUT = de.talnolor.android.R.layout.dimp_spinner_item;

    public final List<StringPair> items;

    public GenderAdapter(Context context, List<StringPair> items) {
        super(context, ITEM_LAYOUT, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates ITEM_LAYOUT, which this cast expects to be a TextView, and fills
        // it from the item's toString; that text is then replaced by the pair's first part.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(items.get(position).first);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = items;
                results.count = items.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
