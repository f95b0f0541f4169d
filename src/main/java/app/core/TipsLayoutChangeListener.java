package app.core;

import android.view.View;

/**
 * Keeps the password field with its growing tips in view while it has the focus.
 */
public final class TipsLayoutChangeListener implements View.OnLayoutChangeListener {
    public final DimpRegistrationFragment fragment;

    public TipsLayoutChangeListener(DimpRegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (bottom - top != oldBottom - oldTop && fragment.passwordContainer.hasFocus()) {
            fragment.scrollView.requestChildFocus(fragment.passwordContainer, fragment.passwordContainer);
        }
    }
}
