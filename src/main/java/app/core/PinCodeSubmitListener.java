/*
 * Click handler that builds a four-digit PIN from the dialog's four single-character fields. When
 * all four are filled, it starts a request task with that PIN and the dialog, callback and
 * transaction reference of the pending task.
 */
package app.core;

import android.view.View;
import android.widget.EditText;

public final class PinCodeSubmitListener implements View.OnClickListener {

    public final OtpDialog host;

    public PinCodeSubmitListener(OtpDialog dialog) {
        host = dialog;
    }

    @Override
    public final void onClick(View view) {
        String pin;
        String lastDigit;
        OtpDialog dialog = host;
        // Nothing happens when the dialog has no listener.
        if (dialog.listener != null) {
            EditText editText = dialog.firstDigit;
            // Each field must exist and hold exactly one character, checked in order; the first
            // failure ends the click silently, so a partial PIN is never sent. For digits 1, 2, 3
            // and 4, pin becomes "123" and lastDigit "4", giving "1234".
            if (editText == null || editText.getText() == null || host.firstDigit.getText().length() != 1 || (pin = host.firstDigit.getText().toString()) == null) {
                return;
            }
            EditText editText2 = host.secondDigit;
            if (editText2 == null || editText2.getText() == null || host.secondDigit.getText().length() != 1 || (pin = pin + host.secondDigit.getText().toString()) == null) {
                return;
            }
            EditText editText3 = host.thirdDigit;
            if (editText3 == null || editText3.getText() == null || host.thirdDigit.getText().length() != 1 || (pin = pin + host.thirdDigit.getText().toString()) == null) {
                return;
            }
            EditText editText4 = host.fourthDigit;
            if (editText4 == null || editText4.getText() == null || host.fourthDigit.getText().length() != 1 || (lastDigit = host.fourthDigit.getText().toString()) == null) {
                return;
            }
            // The dialog's listener must be a DialogContextListener; its context and its task
            // supply the other request arguments.
            OtpRequestTask.DialogContextListener listener = (OtpRequestTask.DialogContextListener) host.listener;
            OtpRequestTask task = listener.task;
            new OtpRequestTask.StatefulRequestTask<>(listener.context, task.dialog, task.callback, pin + lastDigit, task.transactionRef).execute(new Void[0]);
        }
    }
}
