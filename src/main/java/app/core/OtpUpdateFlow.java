/*
 * Drives the one-time password step of a mobile number update for a logged-in user, acting as both
 * the listener and the service of an OtpRequestTask. createOtp asks the cloud manager to send a
 * code for the UPDATE_MOBILE method to the user's stored mobile number. requestData then posts an
 * update marking that number verified, together with the code and the transaction reference.
 * showResult records the verification locally, saves the profile, reports a successful login and
 * launches the post-login task towards nextRoute. All three read the user and the token from the
 * login result given at construction.
 */
package app.core;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import de.talnolor.cloud.model.DimpOTPCreationRequestData;
import de.talnolor.cloud.model.DimpOTPCreationResultData;
import de.talnolor.cloud.model.DimpOTPValidationRequestData;
import de.talnolor.cloud.model.DimpRtaLoginResultData;
import de.talnolor.cloud.model.DimpRtaUser;
import de.talnolor.cloud.model.DimpStatefulResultData;
import de.talnolor.cloud.model.DimpUpdateUserRequestData;
import de.talnolor.spf.R;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class OtpUpdateFlow implements OtpRequestTask.OtpListener, OtpRequestTask.OtpService<DimpStatefulResultData> {

    public final ComponentActivity activity;
    public final ScreenNavigator navigator;
    public final DimpCloudManager repository;
    public final DimpRtaLoginResultData loginResult;
    public final String nextRoute;

    public OtpUpdateFlow(HostActivity activity, ScreenNavigator navigator,
                         DimpCloudManager cloudManager,
                         DimpRtaLoginResultData loginResult,
                         String nextRoute) {
        this.activity = activity;
        this.navigator = navigator;
        this.repository = cloudManager;
        this.loginResult = loginResult;
        this.nextRoute = nextRoute;
    }

    @Override
    public final DimpOTPCreationResultData createOtp() throws DimpRtaClient.ResponseException2 {
        return repository.sendOtp(DimpOTPCreationRequestData.Method.UPDATE_MOBILE,
                loginResult.getUserToken(), loginResult.getUser().getUserId(),
                loginResult.getUser().getPreferredLanguage(),
                loginResult.getUser().getMobileNumber(), null);
    }

    @Override
    public final DimpStatefulResultData requestData(String otpCode,
                                                    String lastTransactionRef) throws DimpRtaClient.ResponseException2 {
        String userToken = loginResult.getUserToken();
        String userId = loginResult.getUser().getUserId();
        String mobileNumber = loginResult.getUser().getMobileNumber();
        // Only the user id, the mobile number and the verified flag are set on this user, so the
        // update carries just these fields.
        DimpRtaUser user = new DimpRtaUser().setUserId(userId).setMobileNumber(mobileNumber)
                .setMobileVerified(Boolean.TRUE);
        DimpRtaClient executor = new DimpRtaClient();
        DimpOTPCreationRequestData.Method method = DimpOTPCreationRequestData.Method.UPDATE_MOBILE;
        DimpStatefulResultData data;
        synchronized (executor) {
            DimpUpdateUserRequestData updateData = new DimpUpdateUserRequestData.Builder(user).setUserToken(userToken)
                    .create();
            DimpOTPValidationRequestData validationData;
            // method is always UPDATE_MOBILE here, so a validation record carrying the code and
            // transaction reference is always built, and the request goes to the validating
            // endpoint.
            if (method != null) {
                validationData = new DimpOTPValidationRequestData.Builder().setMethod(method).setUserId(user.getUserId())
                        .setUserToken(userToken).setOtp(otpCode).setTransactionRef(lastTransactionRef).create();
            } else {
                validationData = null;
            }
            // with an OTP the update goes through the validating endpoint
            data = (DimpStatefulResultData) executor.post(updateData, validationData,
                    validationData != null ? "user/otpupdate" : "user/update", DimpStatefulResultData.class);
        }
        return data;
    }

    @Override
    public final void showResult(Context context, DimpStatefulResultData data) {

        // The in-memory user is marked verified before saving, so the stored profile also shows
        // the number as verified.
        loginResult.getUser().setMobileVerified(Boolean.TRUE);

        repository.saveProfile(loginResult.getUser(), loginResult.getUserToken());


        LoginFragment.onLoginSuccess(activity, navigator, R.string.haf_message_login_successful);

        // The activity is passed twice to PostLoginHandler. The post-login coroutine runs in the
        // lifecycle scope of the handler's lifecycle owner, so it is tied to that lifecycle.
        PostLoginHandler linkHelper = new PostLoginHandler(activity, activity, navigator);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(linkHelper.lifecycleOwner), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new PostLoginTask(linkHelper, nextRoute));
    }
}
