/*
 * Builds the balance screen URL from the DIMP_URL_BALANCE template, first recording a screen view
 * and then filling placeholders in a fixed order. The values come from MainConfig,
 * DimpCloudManager's token and profile, the login state, and string and array resources.
 * Logged-out users get an empty user data value and lose their profile query parameters. The three
 * Piwik tracking parameters are either all filled or all stripped.
 */
package app.core;

import android.net.Uri;
import android.text.TextUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.cloud.model.DimpRtaUser;
import de.talnolor.cloud.model.DimpUserData;
import de.talnolor.common.R;
import de.talnolor.dimp.model.DimpExtendedTravelerInfo;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.UrlUtils;

public final class DimpBalanceUrlBuilder extends DimpBaseScreen {
    public static String buildBalanceUrl(HostActivity hostActivity) {
        Webbug.trackScreen(hostActivity, "dimp-screen-balance");
        String balanceUrl = MainConfig.instance.getString("DIMP_URL_BALANCE");
        String url = UrlUtils.replaceSystemParams(hostActivity, StringUtils3.expandUrl(hostActivity, balanceUrl));
        DimpCloudManager cloudManager = DimpCloudManager.getInstance(hostActivity);
        String token = cloudManager.getUserToken();
        // escapeHtml is cleared before build(), and each JSON string it writes is passed through
        // Uri.encode before it goes into the URL.
        JsonMapperFactory requestBuilder = new JsonMapperFactory();
        requestBuilder.applyDefaults();
        requestBuilder.escapeHtml = false;
        com.google.gson.Gson serializer = requestBuilder.build();
        // A null or empty token becomes "", so neither <USER_TOKEN> nor the user data carries
        // null.
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        if (url.contains("<USER_TOKEN>")) {
            url = url.replace("<USER_TOKEN>", token);
        }
        if (url.contains("<CLOUD_HASH>")) {
            String cloudHash = MainConfig.instance.getString("URL_CLOUD_HASH");
            url = url.replace("<CLOUD_HASH>", cloudHash);
        }
        if (url.contains("<ENDPOINT>")) {
            String dimpEndpoint = MainConfig.instance.getString("DIMP_CLOUD_ENDPOINT");
            url = url.replace("<ENDPOINT>", dimpEndpoint);
        }
        if (url.contains("<ENDPOINT_BOOKING>")) {
            String dimpBookingEndpoint = MainConfig.instance.getString("DIMP_CLOUD_ENDPOINT_BOOKING");
            url = url.replace("<ENDPOINT_BOOKING>", dimpBookingEndpoint);
        }
        String userData;
        // <USERDATA> is replaced on both branches; logged out, it becomes an empty value.
        if (LoginState.isLoggedIn() && url.contains("<USERDATA>")) {
            DimpUserData dimpUserData = cloudManager.createUserData();
            dimpUserData.setUserToken(token);
            userData = Uri.encode(serializer.toJson(dimpUserData));
        } else {
            userData = "";
        }
        url = url.replace("<USERDATA>", userData);
        DimpRtaUser rtaProfile = cloudManager.getProfile();
        String userId;
        String userName;
        String userEmail;
        String userPhone;
        // The strip in the else branch must run before the <NAME>, <EMAIL> and <PHONE>
        // replacements below, or those parameters would stay with empty values. For example,
        // "/chat?email=<EMAIL>&phone=<PHONE>" becomes "/chat?phone=<PHONE>" and then "/chat".
        if (LoginState.isLoggedIn() && rtaProfile != null) {
            userId = rtaProfile.getUserId() != null ? rtaProfile.getUserId() : "";
            userName = rtaProfile.getName() != null ? rtaProfile.getName() : "";
            userEmail = rtaProfile.getEmail() != null ? rtaProfile.getEmail() : "";
            userPhone = rtaProfile.getMobileNumber() != null ? rtaProfile.getMobileNumber() : "";
        } else {
            // Logged out or without a profile, these parameters are dropped along with their
            // leading ? or & (a first parameter leaves its ? to the next one). Only the first match of
            // each is removed.
            url = url.replaceFirst("\\?email=<EMAIL>&", "?").replaceFirst("[?&]email=<EMAIL>", "").replaceFirst("\\?phone=<PHONE>&", "?").replaceFirst("[?&]phone=<PHONE>", "").replaceFirst("\\?name=<NAME>&", "?").replaceFirst("[?&]name=<NAME>", "").replaceFirst("\\?username=<NAME>&", "?").replaceFirst("[?&]username=<NAME>", "");
            userId = "";
            userName = "";
            userEmail = "";
            userPhone = "";
        }
        // Without a profile, <PROFILE_DATA> is left in the URL untouched.
        if (url.contains("<PROFILE_DATA>") && rtaProfile != null) {
            url = url.replace("<PROFILE_DATA>", Uri.encode(serializer.toJson(new DimpExtendedTravelerInfo(rtaProfile))));
        }
        // The user id goes in as is, while the name, email and phone are percent-encoded.
        if (url.contains("<USER_ID>")) {
            url = url.replace("<USER_ID>", userId);
        }
        if (url.contains("<NAME>")) {
            url = url.replace("<NAME>", Uri.encode(userName));
        }
        if (url.contains("<EMAIL>")) {
            url = url.replace("<EMAIL>", Uri.encode(userEmail));
        }
        if (url.contains("<PHONE>")) {
            url = url.replace("<PHONE>", Uri.encode(userPhone));
        }
        if (url.contains("<USER_LOGGED_IN>")) {
            url = url.replace("<USER_LOGGED_IN>", String.valueOf(LoginState.isLoggedIn()));
        }
        if (url.contains("<CHAT_LANG>")) {
            // Only the language key "ar" selects the Arabic id; every other key gets the English
            // id.
            if (hostActivity.getString(R.string.haf_config_language_key2).equals("ar")) {
                url = url.replace("<CHAT_LANG>", hostActivity.getString(R.string.haf_dimp_registration_language_arabic_id));
            } else {
                url = url.replace("<CHAT_LANG>", hostActivity.getString(R.string.haf_dimp_registration_language_english_id));
            }
        }
        // All three Piwik placeholders must be present. The first configured Piwik URL and id are
        // used, and an empty user id is replaced by the stored random_user_id. Any exception
        // clears the ids, so the three parameters are stripped instead.
        if (url.contains("<PIWIK_URL>") && url.contains("<PIWIK_PROJECT_ID>") && url.contains("<PIWIK_UDID>")) {
            String piwikUrl = null;
            String projectId;
            try {
                String firstUrl = hostActivity.getResources().getStringArray(R.array.haf_piwik_urls)[0];
                projectId = String.valueOf(hostActivity.getResources().getIntArray(R.array.haf_piwik_ids)[0]);
                if (userId.isEmpty()) {
                    userId = PreferenceStore.getStore("random_user_id").getString("id");
                }
                piwikUrl = firstUrl;
            } catch (Exception e) {
                projectId = null;
                userId = null;
            }
            if (TextUtils.isEmpty(piwikUrl) || TextUtils.isEmpty(projectId) || TextUtils.isEmpty(userId)) {
                url = url.replaceFirst("[?&]piwikUrl=<PIWIK_URL>", "").replaceFirst("[?&]piwikProjectId=<PIWIK_PROJECT_ID>", "").replaceFirst("[?&]piwikUdid=<PIWIK_UDID>", "");
            } else {
                // On success the URL gets a trailing piwikCustomUrl parameter holding the encoded
                // http address built from the application id and dimp-screen-balance.
                url = url.replace("<PIWIK_URL>", Uri.encode(piwikUrl)).replace("<PIWIK_PROJECT_ID>", projectId).replace("<PIWIK_UDID>", userId) + "&piwikCustomUrl=";
                String eventUrl = "http://" + AppUtils.getApplicationId() + "/" + "dimp-screen-balance";
                url = url + Uri.encode(eventUrl);
            }
        }
        return url;
    }
}
