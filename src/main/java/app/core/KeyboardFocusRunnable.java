package app.core;

import android.view.View;

import de.talnolor.utils.AppUtils;

/** Moves the focus to a text field and opens the soft keyboard for it. */
public final class KeyboardFocusRunnable implements Runnable {
    public final View field;

    public KeyboardFocusRunnable(View field) {
        this.field = field;
    }

    @Override
    public void run() {
        // The field may have left the window meanwhile; then there is nothing to type into.
        if (field == null || !field.isAttachedToWindow()) {
            return;
        }
        field.requestFocus();
        AppUtils.showKeyboard(field.getContext(), field);
    }
}
