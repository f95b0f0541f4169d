package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import de.talnolor.app.MainConfig;
import de.talnolor.cloud.model.CloudableConnectionRequestParams;
import de.talnolor.cloud.model.DimpRtaUser;

/**
 * The account session. A user is logged in while a user token is stored in the "TALNOLOR_CLOUD"
 * store; the client syncs the user's data with the account cloud.
 */
public final class LoginState {
    public static boolean initialized = false;
    public static CloudClient client;
    private static CloudStorage storage;

    private LoginState() {
    }

    /** The session under the instance form that the planner's screens call it by. */
    public static Session getInstance(Context context) {
        return Session.INSTANCE;
    }

    /** The session's state read through an instance. */
    public static final class Session {
        static final Session INSTANCE = new Session();

        public boolean isLoggedIn() {
            return LoginState.isLoggedIn();
        }
    }

    /**
     * Fails while the app's settings, which name the cloud endpoint, are not loaded.
     */
    public static synchronized void init(Context context) throws CloudException {
        StorageProvider.init(context);
        storage = StorageProvider.getStorage("TALNOLOR_CLOUD");
        if (MainConfig.instance == null) {
            throw new CloudException("The app's settings are not loaded");
        }
        JsonMapperFactory factory = new JsonMapperFactory();
        factory.applyDefaults();
        factory.failOnUnknownProperties = false;
        client = new CloudClient(MainConfig.instance.getString("DIMP_CLOUD_ENDPOINT"), factory.build(), storage);
        initialized = true;
    }

    public static boolean isLoggedIn() {
        return initialized && storage != null && !TextUtils.isEmpty(storage.get("cloud.userToken"));
    }

    /**
     * The user id of the stored profile; null when logged out or when the profile can't be read.
     */
    public static String getUserId() {
        if (!isLoggedIn() || client == null) {
            return null;
        }
        String profile = storage.get("cloud.profile");
        if (profile == null) {
            return null;
        }
        try {
            DimpRtaUser user = client.serializer.fromJson(profile, DimpRtaUser.class);
            return user != null ? user.getUserId() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * The connection preferences kept in the cloud for the user, or null when none are kept.
     */
    public static CloudableConnectionRequestParams fetchConnectionPreferences() throws CloudException, CloudDataException {
        if (client == null) {
            throw new CloudException("The account session is not initialized");
        }
        String userId = getUserId();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        String value = client.getValue(userId, "connectionPreferences");
        if (value == null) {
            return null;
        }
        Gson serializer = client.serializer;
        try {
            return serializer.fromJson(value, CloudableConnectionRequestParams.class);
        } catch (JsonParseException e) {
            throw new CloudDataException("The stored connection preferences can't be read", e);
        }
    }
}
