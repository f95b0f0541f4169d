package app.core;

import android.animation.ValueAnimator;

import de.talnolor.ui.bottomnavigation.BottomNavigationTab;

/**
 * Moves a bottom bar tab's content to the animated top padding, as the tab is selected or
 * deselected.
 */
public final class SelectAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomNavigationTab tab;

    public SelectAnimationListener(BottomNavigationTab tab) {
        this.tab = tab;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int paddingTop = (Integer) animation.getAnimatedValue();
        tab.content.setPadding(tab.content.getPaddingLeft(), paddingTop, tab.content.getPaddingRight(), tab.content.getPaddingBottom());
    }
}
