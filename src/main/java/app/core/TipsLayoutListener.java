package app.core;

import android.view.View;

/**
 * Kind 2: keeps the username field with its growing tips in view while it has the focus.
 */
public final class TipsLayoutListener implements View.OnLayoutChangeListener {
    public final DimpRegistrationFragment fragment;
    public final int kind;

    public TipsLayoutListener(DimpRegistrationFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (bottom - top != oldBottom - oldTop && fragment.usernameContainer.hasFocus()) {
            fragment.scrollView.requestChildFocus(fragment.usernameContainer, fragment.usernameContainer);
        }
    }
}
