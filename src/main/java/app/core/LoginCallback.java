package app.core;

import de.talnolor.cloud.model.DimpRtaLoginResultData;

/**
 * Told on the UI thread when the account service refused a login (any status but 0).
 */
public interface LoginCallback {
    default void onLoginFailed(int statusCode, DimpRtaLoginResultData result) {
    }
}
