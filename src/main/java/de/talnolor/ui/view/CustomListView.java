package de.talnolor.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.CustomListAdapter;

/**
 * A non-scrolling list: a LinearLayout holding every item view of its adapter at once (with
 * header, footer or empty view), for short lists inside scrolling screens.
 */
public class CustomListView extends LinearLayout {

    /** Called when an item view is clicked. */
    public interface OnItemClickListener {
        void onItemClick(int position, View view, CustomListView listView);
    }

    public CustomListAdapter listAdapter;
    public OnItemClickListener itemClickListener;
    /**
     * Whether the list is measured with its rows stretched to its width. The rows of a vertical
     * list always are (a vertical LinearLayout's default layout), so nothing more reads it.
     */
    public boolean measureListStretchModeEnabled;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(VERTICAL);
        }
    }

    public CustomListAdapter getAdapter() {
        return listAdapter;
    }

    public void setAdapter(CustomListAdapter adapter) {
        if (listAdapter != null) {
            listAdapter.unregisterDataSetObserver(observer);
        }
        listAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
        rebuild();
    }

    /** Puts the adapter's current views into the layout. */
    public void rebuild() {
        removeAllViews();
        CustomListAdapter adapter = listAdapter;
        if (adapter == null) {
            return;
        }
        addDetached(adapter.getHeaderView(this));
        int count = adapter.getCount();
        if (count == 0) {
            addDetached(adapter.getEmptyView(this));
        }
        for (int i = 0; i < count; i++) {
            final View item = adapter.getView(this, i);
            if (item == null) {
                continue;
            }
            final int position = i;
            if (itemClickListener != null) {
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position, item, CustomListView.this);
                        }
                    }
                });
            }
            addDetached(item);
        }
        addDetached(adapter.getFooterView(this));
    }

    private void addDetached(View view) {
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view);
    }
}
