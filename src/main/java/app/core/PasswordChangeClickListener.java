/*
 * On click, opens a dialog that lets the user ask for a one-time password for a password change,
 * by email or by SMS. Contact details come from the cloud session's profile. Each button passes
 * its own contact and type to AccountDetailView.sendOtpRequest and then closes the dialog.
 */
package app.core;

import android.view.View;

import de.talnolor.cloud.model.DimpOTPCreationRequestData;
import de.talnolor.spf.R;

public final class PasswordChangeClickListener implements View.OnClickListener {
    public final AccountDetailView host;
    public final DimpCloudManager session;

    public PasswordChangeClickListener(AccountDetailView host) {
        this.host = host;
        // Looked up once here and reused on every click.
        this.session = DimpCloudManager.getInstance(host.getContext());
    }

    @Override
    public final void onClick(View view) {

        final AlertDialogBuilder dialog = new AlertDialogBuilder(this.host.getContext());

        String email;
        String mobileNumber;
        // In email-only mode both contacts stay null, so either request is sent without an address
        // or number.
        if (this.host.options.emailOnly) {
            email = null;
            mobileNumber = null;
        } else {
            // A missing profile also leaves both contacts null.
            email = this.session.getProfile() != null ? this.session.getProfile().getEmail() : null;
            mobileNumber = this.session.getProfile() != null ? this.session.getProfile().getMobileNumber() : null;
        }
        final String mobile = mobileNumber;

        dialog.setTitle(R.string.haf_dimp_otp_dialog_changepw_title);

        dialog.setMessage(R.string.haf_dimp_change_password_dialog);
        final View.OnClickListener getResult = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends only the email; the mobile argument is null.
                AccountDetailView.sendOtpRequest(PasswordChangeClickListener.this.host, PasswordChangeClickListener.this.session, email, null, DimpOTPCreationRequestData.Type.EMAIL);
                dialog.dismiss();

            }
        };
        dialog.setButton(R.string.haf_dimp_registration_email, getResult);

        final View.OnClickListener getResult2 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends only the mobile number; the email argument is null.
                AccountDetailView.sendOtpRequest(PasswordChangeClickListener.this.host, PasswordChangeClickListener.this.session, null, mobile, DimpOTPCreationRequestData.Type.MOBILE);
                dialog.dismiss();
            }
        };

        // The SMS option is set through the builder's second-button fields rather than setButton.
        dialog.secondButtonTextId = R.string.haf_dimp_registration_sms;
        dialog.secondButtonListener = getResult2;

        dialog.show();

    }
}
