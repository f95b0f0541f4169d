package app.core;

import android.view.View;

/**
 * Kind 1: the password's tips show while the password field has the focus.
 */
public final class InputFocusListener implements View.OnFocusChangeListener {
    public final DimpRegistrationFragment fragment;
    public final int kind;

    public InputFocusListener(DimpRegistrationFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        fragment.viewModel.busy.postValue(hasFocus);
    }
}
