package app.core;

import android.app.Activity;
import android.text.TextUtils;

import de.talnolor.cloud.model.CloudRequest;
import de.talnolor.cloud.model.LogoutRequestData;
import de.talnolor.utils.AppUtils;

/**
 * Logs the user out behind the logout progress dialog: ends the session at the account cloud, drops
 * the stored profile and token, then closes the dialog and rebuilds the activity for the logged-out
 * user.
 */
public final class LogoutTask implements Runnable {
    public final LogoutProgressDialog dialog;

    public LogoutTask(LogoutProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Activity activity = dialog.activity;
        DimpCloudManager manager = DimpCloudManager.getInstance(activity);
        String token = manager.getUserToken();
        // The cloud is told first; an unreachable cloud does not keep the user logged in.
        if (!TextUtils.isEmpty(token) && LoginState.client != null) {
            try {
                LogoutRequestData request = new LogoutRequestData.Builder().setToken(token).setMobile(true).create();
                LoginState.client.send(new CloudRequest(request));
            } catch (CloudException ignored) {
            }
        }
        manager.clearSession();
        AppUtils.runOnUiThread(() -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The drawer, the menu and the open screens depend on the user, so they are built anew.
            if (!activity.isFinishing()) {
                activity.recreate();
            }
        });
    }
}
