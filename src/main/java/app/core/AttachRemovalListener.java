/*
 * One-shot attach listener: on the first attach it unregisters itself and hands the view to the
 * accessibility helper for tracking.
 */
package app.core;

import android.view.View;

public final class AttachRemovalListener implements View.OnAttachStateChangeListener {
    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
        // Removing itself first means later reattachments never track the view again.
        view.removeOnAttachStateChangeListener(this);
        AccessibilityUtils2.helper.track(view);
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
    }
}
