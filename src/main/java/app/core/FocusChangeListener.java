/*
 * Mirrors a view's focus state into the view model's saving LiveData. postValue works from any
 * thread, and several posts made before the main thread runs collapse to the latest value.
 */
package app.core;

import android.view.View;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final DimpRegistrationFragment owner;

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        this.owner.viewModel.saving.postValue(Boolean.valueOf(z));
    }

    public FocusChangeListener(DimpRegistrationFragment dimpRegistrationFragment) {
        this.owner = dimpRegistrationFragment;
    }
}
