package app.core;

import de.talnolor.utils.AppUtils;

/**
 * Stands for DispatchRunnable4 kind 6 until that dispatcher compiles: opens the soft keyboard for
 * the login screen's password field.
 */
public final class KeyboardFocusRunnable implements Runnable {
    public final LoginFragment target;

    public KeyboardFocusRunnable(LoginFragment target) {
        this.target = target;
    }

    @Override
    public void run() {
        AppUtils.showKeyboard(target.passwordInput.getContext(), target.passwordInput);
    }
}
