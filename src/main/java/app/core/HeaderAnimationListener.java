/*
 * Relays every ValueAnimator frame to the header it was built with, so the header recomputes its
 * animated layout on each update.
 */
package app.core;

import android.animation.ValueAnimator;

import de.talnolor.ui.view.ExpandableHeaderView;

public final class HeaderAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final ExpandableHeaderView header;

    public HeaderAnimationListener(ExpandableHeaderView header) {
        this.header = header;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.header.updateAnimatedLayout();
    }
}
