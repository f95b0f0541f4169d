package app.core;

import android.content.DialogInterface;

import androidx.activity.OnBackPressedCallback;

/**
 * The confirming button of the "cancel UAE PASS linking?" dialog: stops asking and performs the
 * back press the dialog held up, leaving the login screen.
 */
public final class UaeLinkCancelListener implements DialogInterface.OnClickListener {
    public final OnBackPressedCallback callback;
    public final Screen screen;

    public UaeLinkCancelListener(OnBackPressedCallback callback, Screen screen) {
        this.callback = callback;
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Disabled first, so the repeated back press is not caught by the callback again.
        callback.setEnabled(false);
        if (screen.isAdded()) {
            screen.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
