package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Builds the portal's web view screens (balance, bookings, info ...): a DimpWebView with the
 * resolved URL, its title, refresh button, external-browser policy, tracking key and allowed hosts.
 */
public class DimpBaseScreen {

    /**
     * The portal's web view screen; it keeps the navigator it was built for, so link handlers can
     * open further screens from it.
     */
    public static class DimpWebView extends WebViewScreen {
        public ScreenNavigator navigator;
    }

    /** The scheme of the links by which the portal's pages hand on to the app. */
    public static final String APP_LINK = "dimp://";

    protected DimpBaseScreen() {
    }

    /**
     * A page may name its own title in the "title" query parameter; otherwise the fallback is used.
     */
    public static String buildTitle(Context context, String url, String fallback) {
        if (!TextUtils.isEmpty(url)) {
            try {
                String title = Uri.parse(url).getQueryParameter("title");
                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
            } catch (UnsupportedOperationException ignored) {
                // an opaque URI has no query
            }
        }
        return fallback;
    }

    /**
     * Without domain URLs every link stays inside the web view.
     */
    public static DimpWebView buildScreen(Context context, ScreenNavigator navigator, String title, String url,
                                          boolean showRefresh, boolean callExternalBrowser, String trackingKey,
                                          String[] domainUrls) {
        Bundle args = new Bundle();
        args.putString("de.talnolor.framework.WebViewScreen.URL", url);
        args.putString("de.talnolor.framework.WebViewScreen.TITLE", title);
        args.putBoolean("de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON", showRefresh);
        args.putBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER", callExternalBrowser);
        if (trackingKey != null) {
            args.putString("de.talnolor.framework.WebViewScreen.EXTRA_TRACKING_KEY", trackingKey);
        }
        args.putStringArray("de.talnolor.framework.WebViewScreen.DOMAIN_URLS", domainUrls);
        DimpWebView screen = new DimpWebView();
        screen.navigator = navigator;
        screen.setArguments(args);
        // the portal's app links (payment return, bookings, taxi status ...) are handled in the app
        screen.addUrlListener(APP_LINK, new DimpUrlHandler((ComponentContext) context, navigator, screen));
        return screen;
    }
}
