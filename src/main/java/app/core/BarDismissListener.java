/*
 * Animator listener that, when an animation ends, calls d on the stored bottom bar and passes it
 * the event code given at construction.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class BarDismissListener extends AnimatorListenerAdapter {
    public final int event;
    public final BaseTransientBottomBar bar;

    public BarDismissListener(BaseTransientBottomBar bar, int i) {
        this.bar = bar;
        this.event = i;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        bar.d(event);
    }
}
