package de.talnolor.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decorations for the app's recycler views.
 */
public final class RecyclerViewDecorations {
    private RecyclerViewDecorations() {
    }

    /**
     * Even spacing for a grid of {@code spanCount} lines: {@code spacing} between neighbours and
     * {@code top} before every item after the first line; mirrored for right-to-left layouts.
     */
    public static class GridSpacesItemDecoration extends RecyclerView.ItemDecoration {
        public final int spanCount;
        public final int spacing;
        public final int top;
        public final boolean rtl;

        public GridSpacesItemDecoration(int spanCount, int spacing, int top, boolean rtl) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.top = top;
            this.rtl = rtl;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int column = position % spanCount;
            // Each item gives up part of the gap so every gap totals "spacing".
            int start = column * spacing / spanCount;
            int end = spacing - (column + 1) * spacing / spanCount;
            if (rtl) {
                outRect.left = end;
                outRect.right = start;
            } else {
                outRect.left = start;
                outRect.right = end;
            }
            outRect.top = position >= spanCount ? top : 0;
        }
    }
}
