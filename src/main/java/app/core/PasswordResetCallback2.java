/*
 * Drives a password change for the current user that is confirmed by a one-time code. createOtp
 * asks the cloud manager to send a CHANGE_PASSWORD code to either the profile's mobile number or
 * its email, depending on type. requestData takes the code and transaction reference supplied by
 * the caller, builds the change request and the code validation request, and posts both to the
 * user/password/change endpoint. showResult then tells the user that the password has been reset.
 */
package app.core;

import android.content.Context;

import de.talnolor.cloud.model.DimpChangePasswordRequestData;
import de.talnolor.cloud.model.DimpOTPCreationRequestData;
import de.talnolor.cloud.model.DimpOTPCreationResultData;
import de.talnolor.cloud.model.DimpOTPValidationRequestData;
import de.talnolor.cloud.model.DimpRtaUser;
import de.talnolor.cloud.model.DimpStatefulResultData;
import de.talnolor.spf.R;

public final class PasswordResetCallback2 implements OtpRequestTask.OtpService<DimpStatefulResultData> {
    public final ScreenNavigator host;
    public DimpCloudManager api;
    public AccountFormViewModel passwordForm;
    /**
     * Chooses where the code goes: MOBILE passes the mobile number and null for email, EMAIL
     * passes the email and null for mobile.
     */
    public DimpOTPCreationRequestData.Type type;

    public PasswordResetCallback2(ScreenNavigator navigator, DimpCloudManager cloudManager, AccountFormViewModel passwordForm, DimpOTPCreationRequestData.Type type) {
        this.host = navigator;
        this.api = cloudManager;
        this.passwordForm = passwordForm;
        this.type = type;
    }

    @Override
    public final void showResult(Context context, DimpStatefulResultData dimpStatefulResultData) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setMessage(R.string.haf_dimp_password_has_been_reset);
        // The OK button and cancelling the dialog are both handled by objects built from this
        // callback with 0.
        builder.setPositiveButton(R.string.haf_ok, new DialogClickHandler(this, 0));
        DialogDismissHandler callback = new DialogDismissHandler(this, 0);
        builder.setOnCancelListener(callback);
        builder.create().show();
    }

    @Override
    public final DimpOTPCreationResultData createOtp() throws DimpRtaClient.ResponseException2 {
        DimpRtaUser rtaUser = api.getProfile();
        // Without a profile, null is returned and no code request is sent.
        if (rtaUser != null) {
            DimpCloudManager cloudManager = api;
            return cloudManager.sendOtp(
                    DimpOTPCreationRequestData.Method.CHANGE_PASSWORD, cloudManager.getUserToken(),
                    api.createUserData().getUserId(), api.getProfile().getPreferredLanguage(),
                    type == DimpOTPCreationRequestData.Type.MOBILE ? api.getProfile().getMobileNumber() : null,
                    type == DimpOTPCreationRequestData.Type.EMAIL ? api.getProfile().getEmail() : null);
        } else {
            return null;
        }
    }

    @Override
    public final DimpStatefulResultData requestData(String otp, String transactionRef) throws DimpRtaClient.ResponseException2 {
        DimpCloudManager cloudManager = api;
        // The current password comes from passwordValue, the new password from username, and the
        // confirmation from nameInput.
        String currentPassword = passwordForm.passwordValue.getValue();
        String newPassword = passwordForm.username.getValue();
        String confirmPassword = passwordForm.nameInput.getValue();
        String userToken = cloudManager.getUserToken();
        DimpRtaUser userData = cloudManager.getProfile();
        // Both the token and the profile are needed; if either is null, IllegalStateException is
        // thrown before any request is built.
        if (userToken != null && userData != null) {
            DimpRtaClient client = new DimpRtaClient();
            String userId = userData.getUserId();
            DimpChangePasswordRequestData requestData = (DimpChangePasswordRequestData) new DimpChangePasswordRequestData.Builder()
                    .setUserToken(userToken).setUserId(userId).setCurrentPassword(currentPassword)
                    .setNewPassword(newPassword).setPasswordConfirmation(confirmPassword).create();
            // The validation request repeats the token and user id of the change request and is
            // tagged CHANGE_PASSWORD, the same method createOtp used when sending the code.
            DimpOTPValidationRequestData otpValidationRequestData = (DimpOTPValidationRequestData)
                    new DimpOTPValidationRequestData.Builder()
                    .setUserToken(userToken).setUserId(userId).setOtp(otp).setTransactionRef(transactionRef)
                    .setMethod(DimpOTPCreationRequestData.Method.CHANGE_PASSWORD).create();
            synchronized (client) {
                // Both request bodies go into one post, and the reply is read as
                // DimpStatefulResultData; failures surface as the declared ResponseException2,
                // which is not caught here.
                return (DimpStatefulResultData) client.post(requestData, otpValidationRequestData, "user/password/change", DimpStatefulResultData.class);
            }
        } else {
            throw new IllegalStateException("user not logged in");
        }
    }
}
