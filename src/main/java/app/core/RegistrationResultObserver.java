/*
 * Closes the registration screen by going back once the observed value is true. Null or false, or
 * a fragment that is no longer added, leaves the screen open.
 */
package app.core;

import androidx.lifecycle.Observer;

/**
 * Kind 3: the registration screen closes once the account is created.
 */
public final class RegistrationResultObserver implements Observer<Boolean> {
    public final DimpRegistrationFragment fragment;
    public final int kind;

    public RegistrationResultObserver(DimpRegistrationFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Boolean finished) {
        if (Boolean.TRUE.equals(finished) && fragment.isAdded()) {
            fragment.provideTalnolorViewNavigation().goBack();
        }
    }
}
