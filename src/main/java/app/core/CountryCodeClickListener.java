/*
 * On click, swaps the OTP dialog for a MobileNumberDialog. The new dialog is prefilled by
 * splitting the task's stored mobile number into a country code, an optional +971 extension and a
 * local part, each posted to the new dialog's registration view model. Nothing happens while the
 * OtpDialog has no listener.
 */
package app.core;

import android.view.View;

public final class CountryCodeClickListener implements View.OnClickListener {
    public final OtpDialog viewModel;

    public CountryCodeClickListener(OtpDialog viewModel) {
        this.viewModel = viewModel;
    }

    public final void onClick(View view) {
        OtpDialog.Listener listener = this.viewModel.listener;
        if (listener != null) {
            OtpRequestTask.DialogContextListener task = (OtpRequestTask.DialogContextListener) listener;
            task.task.dialog.dismiss();
            MobileNumberDialog countryCodeDialog = new MobileNumberDialog(task.context);
            String number = task.task.mobile;
            DimpRegistrationViewModel reg = countryCodeDialog.viewModel;
            CharSequence[] prefixes = countryCodeDialog.inputView.countryCodes;
            CharSequence[] exts = countryCodeDialog.inputView.dubaiCountryCodes;
            reg.getClass();
            // Country codes are matched with a leading plus, so a stored 971501234567 becomes
            // +971501234567 first.
            if (!number.startsWith("+")) {
                number = "+" + number;
            }
            String countryPrefix = "";
            boolean isDubai;
            // The first entry in list order that prefixes the number wins, so a shorter code
            // listed before a longer one takes precedence.
            for (CharSequence prefix : prefixes) {
                if (prefix != null && number.startsWith(prefix.toString())) {
                    countryPrefix = prefix.toString();
                    reg.countryCode.postValue(countryPrefix);
                    break;
                }
            }
            isDubai = countryPrefix.equals("+971");
            String dubaiPrefix = "";
            if (isDubai) {
                String localNumber = number.replace(countryPrefix, "");
                for (CharSequence ext : exts) {
                    if (ext != null && localNumber.startsWith(ext.toString())) {
                        dubaiPrefix = ext.toString();
                        reg.phoneExtension.postValue(dubaiPrefix);
                        break;
                    }
                }
            }
            // Example: with +971 matched and 50 in the extension list, +971501234567 yields
            // extension 50 and phoneInput 1234567.
            reg.phoneInput.postValue(number.replace(countryPrefix + dubaiPrefix, ""));
            countryCodeDialog.listener = task.task.new DialogHandler(countryCodeDialog);
            countryCodeDialog.show();
        }
    }
}
