package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;
import de.talnolor.utils.UserAgentUtils;

/**
 * The HCI settings of the app, read from the configuration: endpoint, protocol version,
 * authentication, client data and which optional request parts are asked for.
 */
public final class HciConfig {
    private HciConfig() {
    }

    /** The address HCI requests are posted to (HCI_SERVER_URL). */
    public static String url() {
        return MainConfig.instance.getString("HCI_SERVER_URL");
    }

    /** The HCI protocol version (HCI_VERSION), e.g. "1.45". */
    public static String version() {
        return MainConfig.instance.getString("HCI_VERSION", "1.45");
    }

    /** The request language, from the app's language resource. */
    public static String language(Context context) {
        return context.getResources().getString(R.string.haf_config_language_key3);
    }

    public static HciInterfaceAuthentication auth() {
        MainConfig config = MainConfig.instance;
        return new HciInterfaceAuthentication(
                config.getString("HCI_AUTH_TYPE", "AID"),
                config.getString("HCI_AUTH_AID"),
                config.getString("HCI_AUTH_HASH"));
    }

    /**
     * The client block: configured id and layout, the app's label, user agent and version code,
     * and the screen size in pixels.
     */
    public static HciInterfaceClient client() {
        MainConfig config = MainConfig.instance;
        Context context = config.context;
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        Integer versionCode = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            // unknown package version: the field stays unset
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Rect bounds = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        return new HciInterfaceClient(
                config.getString("HCI_CLIENT_ID", "TALNOLOR"),
                appName,
                UserAgentUtils.getUserAgent(context),
                config.getString("HCI_CLIENT_LAYOUT", "vs_talnolor"),
                versionCode,
                bounds);
    }

    /** The optional request parts and the server extension (HCI_EXTENSION, unset for none). */
    public static HciInterfaceConfiguration extension(Context context) {
        MainConfig config = MainConfig.instance;
        String ext = config.getString("HCI_EXTENSION");
        return new HciInterfaceConfiguration(
                ext == null || ext.isEmpty() ? null : ext,
                config.getBoolean("HCI_REQUEST_TARIFF", true),
                config.getBoolean("HCI_REQUEST_PASSLIST", true),
                config.getBoolean("HCI_REQUEST_ECO", false));
    }

    /** The network timeout in seconds for one HCI call (HCI_TIMEOUT_SECONDS). */
    public static int timeoutSeconds() {
        return MainConfig.instance.getInt("HCI_TIMEOUT_SECONDS", 30);
    }
}
