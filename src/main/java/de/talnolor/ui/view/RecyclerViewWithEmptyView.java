/*
 * Keeps an optional empty view and the list's own visibility in step with the adapter's item
 * count, recomputed whenever the adapter, empty view or hide flag is set and whenever the adapter
 * reports a change.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list that shows its empty view while its adapter has no rows, and then hides itself
 * too unless told otherwise.
 */
public class RecyclerViewWithEmptyView extends RecyclerView {
    private View emptyView;
    private boolean hideRecyclerViewWhenEmpty = true;

    /**
     * Only full changes, inserts and removals trigger a recount; item updates and moves leave the
     * count unchanged.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void setHideRecyclerViewWhenEmpty(boolean hide) {
        this.hideRecyclerViewWhenEmpty = hide;
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering the old adapter first keeps a replaced adapter from driving this view's
        // visibility later.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        // No adapter counts as empty, so a list with none set is hidden by default.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        if (emptyView != null) {
            emptyView.setVisibility(empty ? VISIBLE : GONE);
        }
        // With hiding off, the list stays visible together with the empty view.
        setVisibility(empty && hideRecyclerViewWhenEmpty ? GONE : VISIBLE);
    }
}
