/*
 * Keeps the cloud user session and the connection preferences: profile, token and preferences are
 * stored in one named storage, and the REST calls for OTP sending, country lookup, user existence
 * and account linking each use a new DimpRtaClient. getInstance lazily builds one shared manager
 * after trying to initialise LoginState. Connection preferences move both ways:
 * saveConnectionPreferences writes locally and, when logged in, to the cloud;
 * loadConnectionPreferences pulls the cloud copy into local storage and then tells every Listener
 * on the UI thread; writeConnectionPreferencesTo copies the stored copy into a request.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import de.talnolor.app.MainConfig;
import de.talnolor.cloud.model.CloudableConnectionRequestParams;
import de.talnolor.cloud.model.DimpCountry;
import de.talnolor.cloud.model.DimpCountryCodeRequestData;
import de.talnolor.cloud.model.DimpOTPCreationRequestData;
import de.talnolor.cloud.model.DimpOTPCreationResultData;
import de.talnolor.cloud.model.DimpRtaUser;
import de.talnolor.cloud.model.DimpUaePassLinkRtaRequestData;
import de.talnolor.cloud.model.DimpUaePassUserResultData;
import de.talnolor.cloud.model.DimpUserData;
import de.talnolor.cloud.model.DimpUserExistRequestData;
import de.talnolor.cloud.model.DimpUserExistsResultData;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class DimpCloudManager {
    /**
     * Shared instance, set once by getInstance and never reset in this class.
     */
    public static DimpCloudManager instance = null;

    public final Context context;

    /**
     * Holds the keys cloud.profile, cloud.userToken, client.version and connectionPreferences;
     * profile and preferences are kept as JSON strings, the token as plain text.
     */
    public final CloudStorage preferences;

    public final Gson jsonMapper;

    public final RecaptchaHolder userStore;

    /**
     * Read by loadConnectionPreferences; nothing in this class adds or removes entries, so callers
     * manage the list directly.
     */
    public final ArrayList<Listener> listeners;

    public interface Callback {
        void onComplete();
    }

    /**
     * Told on the UI thread when the connection preferences were replaced from the cloud.
     */
    public interface Listener {
        void notifyChanged();
    }

    /**
     * A failed LoginState.init is swallowed and the manager is built anyway; init is tried only
     * while no instance exists yet. The application context is kept rather than the context passed
     * in.
     */
    public static DimpCloudManager getInstance(Context context2) {
        if (instance == null) {
            if (!LoginState.initialized) {
                try {
                    LoginState.init(context2);
                } catch (CloudException unused) {
                }
            }
            instance = new DimpCloudManager(context2.getApplicationContext());
        }

        return instance;
    }

    public DimpCloudManager(Context context2) {
        this.context = context2;
        this.preferences = StorageProvider.getStorage("TALNOLOR_CLOUD");
        this.listeners = new ArrayList<>();
        // The mapper gets its defaults and has escapeHtml turned off before build; it reads and
        // writes every JSON value kept in preferences.
        JsonMapperFactory builder = new JsonMapperFactory();
        builder.applyDefaults();
        builder.escapeHtml = false;
        this.jsonMapper = builder.build();
        this.userStore = new RecaptchaHolder(context2);
    }

    /**
     * mobileNumber takes priority: email is set only when mobileNumber is null, so passing both
     * sends only the number.
     */
    public final DimpOTPCreationResultData sendOtp(final DimpOTPCreationRequestData.Method method, final String userToken,
                                                   final String userId, final String preferredLang,
                                                   final String mobileNumber, final String email)
            throws DimpRtaClient.ResponseException2 {
        DimpOTPCreationRequestData.Builder otpReq;
        otpReq = (new DimpOTPCreationRequestData.Builder()).setUserId(userId).setUserToken(userToken)
                .setMethod(method).setPreferredLanguage(preferredLang);

        if (mobileNumber != null) {
            otpReq.setMobileNumber(mobileNumber);
        } else {
            otpReq.setEmail(email);
        }
        DimpRtaClient REST = new DimpRtaClient();
        DimpOTPCreationRequestData request = otpReq.create();
        DimpOTPCreationResultData result;
        synchronized (REST) {
            result = (DimpOTPCreationResultData) REST.post(null, request, "otp/send", DimpOTPCreationResultData.class);
        }
        return result;
    }

    /**
     * The country code is URL-encoded into the path, so a code such as "a b" becomes
     * countries/a%20b.
     */
    public final List<DimpCountry> getCountries(String countryCode) throws DimpRtaClient.ResponseException2 {
        DimpRtaClient REST = new DimpRtaClient();
        List list;
        synchronized (REST) {
            list = (List) REST.post((DimpCountryCodeRequestData) (new DimpCountryCodeRequestData.Builder()).create(),
                    null, String.format("countries/%s", new Object[]{Uri.encode(countryCode)}),
                    DimpRtaClient.COUNTRY_LIST_TYPE);
        }
        return list;
    }

    /**
     * Leaves data untouched when logged out, when nothing is stored, or when the stored JSON
     * cannot be parsed; only a parsed value is written into data.
     */
    public final void writeConnectionPreferencesTo(ConnectionRequest data) {
        if (!LoginState.isLoggedIn()) {
            return;
        }

        CloudableConnectionRequestParams stored = null;
        if (LoginState.isLoggedIn() && this.preferences.contains("connectionPreferences")) {
            String data2 = this.preferences.get("connectionPreferences");
            try {
                stored = (CloudableConnectionRequestParams) this.jsonMapper.fromJson(data2, CloudableConnectionRequestParams.class);
            } catch (JsonParseException ignored) {
            }
        }
        if (stored != null) {
            stored.writeTo(data);
        }
    }

    /**
     * Returns null both when no profile is stored and when the stored JSON does not parse, so
     * callers cannot tell these cases apart.
     */
    public final DimpRtaUser getProfile() {
        if (this.preferences.contains("cloud.profile")) {
            try {
                return (DimpRtaUser) this.jsonMapper.fromJson(this.preferences.get("cloud.profile"), DimpRtaUser.class);
            } catch (JsonParseException unused) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * applicationId always comes from MainConfig; userId is set only when a profile exists, with a
     * null id turned into an empty string.
     */
    public final DimpUserData createUserData() {
        DimpUserData userData = new DimpUserData();
        userData.setApplicationId(MainConfig.instance.getString("DIMP_APPLICATION_ID"));
        if (this.getProfile() != null) {
            String userId = this.getProfile().getUserId();
            if (userId == null || userId.equals("")) {
                userId = "";
            }
            userData.setUserId(userId);
        }
        return userData;
    }

    public final String getUserToken() {
        return this.preferences.get("cloud.userToken");
    }

    public final boolean isLoggedIn() {
        return LoginState.isLoggedIn();
    }

    /**
     * Status 100 is raised as a ServiceException, 101 means the user exists, and any other code
     * returns false.
     */
    public final boolean userExists(String userId) throws DimpRtaClient.ResponseException2, ServiceException {
        DimpRtaClient REST = new DimpRtaClient();
        DimpUserExistsResultData result;
        synchronized (REST) {
            result = (DimpUserExistsResultData) REST.post((new DimpUserExistRequestData.Builder()).setUserId(userId)
                    .create(), null, "user/exists", DimpUserExistsResultData.class);
        }
        if (result.getStatusCode() == 100) {
            throw new ServiceException(result.getStatusCode(), result.getException());
        }
        return result.getStatusCode() == 101;
    }

    /**
     * Returns false without any request when the id, the stored token or the profile's user id is
     * missing; status 0 returns true, any other status throws ServiceException.
     */
    public final boolean linkUaePass(final String uaePassId) throws DimpRtaClient.ResponseException2, ServiceException {
        if (uaePassId == null) {
            return false;
        }

        final String userToken = this.getUserToken();
        if (userToken == null) {
            return false;
        }

        DimpRtaUser user = this.getProfile();
        if (user == null || user.getUserId() == null) {
            return false;
        }

        DimpRtaClient REST = new DimpRtaClient();
        String userId = user.getUserId();
        DimpUaePassUserResultData result;
        synchronized (REST) {
            result = (DimpUaePassUserResultData) REST.post((DimpUaePassLinkRtaRequestData)
                    ((new de.talnolor.cloud.model.DimpUaePassLinkRtaRequestData.Builder()).setUserToken(userToken))
                            .setUserId(userId)
                            .setUaepassId(uaePassId)
                            .setApplicationId(REST.appId)
                            .setUpdatedBy(userId)
                            .create(), null, "user/link/uaepass", DimpUaePassUserResultData.class);
        }
        if (result.getStatusCode() != 0) {
            throw new ServiceException(result.getStatusCode(), result.getException());
        }
        return true;
    }

    /**
     * Replaces profile and token together and records the configured client version, or an empty
     * string when none is configured.
     */
    public final void saveProfile(DimpRtaUser profile, String userToken) {
        this.preferences.put("cloud.profile", this.jsonMapper.toJson(profile));
        this.preferences.put("cloud.userToken", userToken);
        this.preferences.put("client.version", MainConfig.instance.getString("URL_CLOUD_CLIENT_VERSION", ""));
    }

    /**
     * The local copy is always written first; the cloud copy follows only when logged in with a
     * non-empty user id, and a CloudException there is dropped, so local and cloud values can
     * differ afterwards.
     */
    public final void saveConnectionPreferences(ConnectionRequest data) {
        CloudableConnectionRequestParams params = (new CloudableConnectionRequestParams()).readFrom(data);
        String precPreferences = this.jsonMapper.toJson(params);
        this.preferences.put("connectionPreferences", precPreferences);
        if (LoginState.isLoggedIn()) {
            try {
                CloudClient client = LoginState.client;
                String json;
                if (params != null) {
                    json = client.serializer.toJson(params);
                } else {
                    json = null;
                }

                String userId = LoginState.getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    LoginState.client.setValue(userId, "connectionPreferences", json);
                }
            } catch (CloudException ignored) {
            }
        }
    }

    /**
     * Does nothing when logged out; a null cloud value or a cloud error leaves the local copy and
     * the listeners untouched. Listeners run only after the new value is stored, so a listener
     * reading preferences sees it.
     */
    public final void loadConnectionPreferences() {
        if (!LoginState.isLoggedIn()) {
            return;
        }
        try {
            CloudableConnectionRequestParams cloudValue = (CloudableConnectionRequestParams) LoginState.fetchConnectionPreferences();
            if (cloudValue != null) {
                this.preferences.put("connectionPreferences", this.jsonMapper.toJson(cloudValue));
                AppUtils.runOnUiThread(() -> {
                    for (Listener listener : listeners) {
                        listener.notifyChanged();
                    }
                });
            }

        } catch (CloudException | CloudDataException ignored) {
        }
    }

    /**
     * Ends the session locally: the stored profile and token are dropped, so isLoggedIn turns
     * false; the local connection preferences stay.
     */
    public final void clearSession() {
        // client.version is left as saveProfile stored it.
        this.preferences.put("cloud.profile", null);
        this.preferences.put("cloud.userToken", null);
    }
}
