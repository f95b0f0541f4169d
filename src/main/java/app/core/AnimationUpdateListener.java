/*
 * Relays each animator tick to a ProgressRingDrawable: the animated float updates the ring's color
 * through the static updateColor, is applied as progress to the same ring, and then the drawable
 * invalidates itself so it redraws.
 */
package app.core;

import android.animation.ValueAnimator;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ProgressRingDrawable view;
    public final ProgressRingDrawable.Ring callback;

    public AnimationUpdateListener(ProgressRingDrawable drawable, ProgressRingDrawable.Ring ring) {
        this.view = drawable;
        this.callback = ring;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Float values, since any other type fails this cast.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        ProgressRingDrawable drawable = this.view;
        ProgressRingDrawable.Ring ring = this.callback;
        drawable.getClass();
        ProgressRingDrawable.updateColor(floatValue, ring);
        this.view.applyProgress(floatValue, this.callback, false);
        this.view.invalidateSelf();
    }
}
