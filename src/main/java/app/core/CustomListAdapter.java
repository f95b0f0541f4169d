package app.core;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

import de.talnolor.ui.view.CustomListView;

/**
 * Supplies the item views of a {@link CustomListView}, plus optional header, footer and empty
 * views; the list rebuilds itself when the adapter reports a change.
 */
public abstract class CustomListAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    /** The view of the item at the position, or null to skip it. */
    public abstract View getView(CustomListView list, int position);

    /** Shown instead of the items when there are none; null shows nothing. */
    public View getEmptyView(CustomListView list) {
        return null;
    }

    /** Shown above the items; null for none. */
    public View getHeaderView(CustomListView list) {
        return null;
    }

    /** Shown below the items; null for none. */
    public View getFooterView(CustomListView list) {
        return null;
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /** Tells the lists showing this adapter to rebuild their views. */
    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
