package de.talnolor.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import app.core.DimpCloudManager;
import app.core.LoginState;
import de.talnolor.app.MainConfig;
import de.talnolor.cloud.model.DimpRtaUser;

/**
 * The happiness survey's form data: who rates (app, language, user) and which micro app (booking
 * flow) the user is in while rating.
 */
public final class DimpHappinessUtils {

    /** The booking flows whose screens mark themselves while they are shown. */
    public enum MicroApp {
        TAXI_BOOKING,
        LIMO_BOOKING
    }

    /** The micro app on display, null outside of them. */
    private static volatile MicroApp microApp;

    private DimpHappinessUtils() {
    }

    public static void setMicroApp(MicroApp app) {
        microApp = app;
    }

    public static void removeMicroApp() {
        microApp = null;
    }

    public static MicroApp getMicroApp() {
        return microApp;
    }

    /**
     * The form body (application/x-www-form-urlencoded) the survey page is posted with. With
     * withUser and a logged-in user, the user's id, token, name, e-mail and phone are sent too.
     */
    public static String createPostData(Context context, boolean withUser) throws UnsupportedEncodingException {
        Map<String, String> fields = new LinkedHashMap<>();
        String language = context.getString(de.talnolor.common.R.string.haf_config_language_key2);
        if (language.isEmpty()) {
            language = Locale.getDefault().getLanguage();
        }
        fields.put("lang", language);
        fields.put("applicationId", MainConfig.instance.getString("DIMP_APPLICATION_ID", ""));
        fields.put("platform", "android");
        fields.put("appVersion", AppUtils.getAppVersionName(false));
        boolean loggedIn = LoginState.isLoggedIn();
        fields.put("loggedIn", Boolean.toString(loggedIn));
        if (withUser && loggedIn) {
            DimpCloudManager manager = DimpCloudManager.getInstance(context);
            DimpRtaUser profile = manager.getProfile();
            fields.put("userToken", manager.getUserToken());
            if (profile != null) {
                fields.put("userId", profile.getUserId());
                fields.put("name", profile.getName());
                fields.put("email", profile.getEmail());
                fields.put("phone", profile.getMobileNumber());
            }
        }
        MicroApp app = microApp;
        if (app != null) {
            fields.put("microApp", app.name());
        }
        fields.put("timestamp", String.valueOf(System.currentTimeMillis()));

        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Fields without a value are left out.
            if (TextUtils.isEmpty(field.getValue())) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(field.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        return body.toString();
    }
}
