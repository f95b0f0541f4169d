/*
 * Shows a dialog with the registration info title and message and a single OK button that only
 * dismisses it. The dialog is built anew on the fragment's context each time run is called.
 */
package app.core;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.spf.R;

/**
 * Kind 0: the registration screen's info action, which explains the registration.
 */
public final class InfoDialogAction implements Runnable {
    public final DimpRegistrationFragment fragment;
    public final int kind;

    public InfoDialogAction(DimpRegistrationFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        // requireContext throws if the fragment is not attached when this runs.
        new AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.haf_dimp_registration_info_dialog_title)
                .setMessage(R.string.haf_dimp_registration_info_dialog_message)
                .setPositiveButton(R.string.haf_ok, null)
                .show();
    }
}
