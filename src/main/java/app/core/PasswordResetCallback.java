/*
 * Supplies the password-reset steps of an OTP flow. createOtp asks the server to send a one-time
 * code, requestData submits the new password with the entered code and transaction reference, and
 * showResult confirms success in a dialog. Both requests read the form values from the
 * AccountFormViewModel at call time, and each call builds its own DimpRtaClient.
 */
package app.core;

import android.content.Context;

import de.talnolor.cloud.model.DimpOTPCreationRequestData;
import de.talnolor.cloud.model.DimpOTPCreationResultData;
import de.talnolor.cloud.model.DimpOTPValidationRequestData;
import de.talnolor.cloud.model.DimpResetPasswordRequestData;
import de.talnolor.cloud.model.DimpStatefulResultData;
import de.talnolor.spf.R;

public final class PasswordResetCallback implements OtpRequestTask.OtpService<DimpStatefulResultData> {
    public final Context context;
    public final ScreenNavigator repository;
    public DimpCloudManager api;
    public AccountFormViewModel viewModel;
    public DimpOTPCreationRequestData.Type otpType;

    public PasswordResetCallback(Context context, ScreenNavigator repository, DimpCloudManager api, AccountFormViewModel viewModel, DimpOTPCreationRequestData.Type otpType) {
        this.context = context;
        this.repository = repository;
        this.api = api;
        this.viewModel = viewModel;
        this.otpType = otpType;
    }

    @Override
    public void showResult(Context context, DimpStatefulResultData result) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setMessage(R.string.haf_dimp_password_has_been_reset);
        builder.setPositiveButton(R.string.haf_ok, new DialogButtonListener(this, 1));
        builder.setOnCancelListener(new DialogEventListener(this, 0));
        builder.create().show();
    }

    @Override
    public DimpOTPCreationResultData createOtp() throws DimpRtaClient.ResponseException2 {
        // The user id is read from passwordValue and the preferred language from a string
        // resource, along with the OTP type given at construction.
        DimpOTPCreationRequestData.Builder builder = new DimpOTPCreationRequestData.Builder()
                .setUserId(this.viewModel.passwordValue.getValue())
                .setMethod(DimpOTPCreationRequestData.Method.RESET_PASSWORD)
                .setPreferredLanguage(this.context.getString(R.string.haf_config_language_key2))
                .setPreferredOtpType(this.otpType);
        DimpRtaClient client = new DimpRtaClient();
        DimpOTPCreationRequestData data = builder.create();
        synchronized (client) {
            return (DimpOTPCreationResultData) client.post(null, data, "otp/send", DimpOTPCreationResultData.class);
        }
    }

    @Override
    public DimpStatefulResultData requestData(String str, String str2) throws DimpRtaClient.ResponseException2 {
        String userId = this.viewModel.passwordValue.getValue();
        String newPassword = this.viewModel.username.getValue();
        String confirmation = this.viewModel.nameInput.getValue();
        DimpRtaClient client = new DimpRtaClient();
        synchronized (client) {
            // The reset data is the first argument and the OTP validation the second, posted
            // together to user/password/reset; createOtp passes null in the first place.
            return (DimpStatefulResultData) client.post(
                    new DimpResetPasswordRequestData.Builder()
                            .setUserId(userId).setNewPassword(newPassword).setPasswordConfirmation(confirmation).create(),
                    new DimpOTPValidationRequestData.Builder()
                            .setUserId(userId).setOtp(str).setTransactionRef(str2)
                            .setMethod(DimpOTPCreationRequestData.Method.RESET_PASSWORD).create(),
                    "user/password/reset",
                    DimpStatefulResultData.class
            );
        }
    }
}
