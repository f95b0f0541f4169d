/*
 * A WebViewClient that shows an error page for failed main-frame loads, checks HTTPS requests to
 * pinned hosts with its PinningHostnameVerifier, and decides which links leave the web view.
 * shouldInterceptRequest lets the WebView load a request itself unless SSL pinning is enabled in
 * MainConfig and the host has pins. For such hosts it blocks the request while no pinning
 * configuration exists; otherwise it opens a connection with the pinning verifier and shows an
 * error message when that connection fails. shouldOverrideUrlLoading first hands URLs outside
 * allowedPrefixes to another app, then applies the allowExternal and startUrl rules, and finally
 * routes store, mail, PDF and phone links to other apps.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class PinningWebViewClient extends WebViewClient {

    public static final int NONE = 0x00;

    public final Context context;
    /**
     * When false, the start URL checks are skipped, and links that pass the prefix check stay in
     * the web view unless they are store, mail, PDF or phone links.
     */
    public final boolean allowExternal;
    public final String startUrl;
    /**
     * Null or empty means every URL passes the prefix check.
     */
    public final String[] allowedPrefixes;
    public final PinningHostnameVerifier pinningChecker;

    public PinningWebViewClient(Context context) {
        this(context, false, null, null);
    }

    public PinningWebViewClient(Context caller, boolean allowExternal, String startUrl, String[] allowedPrefixes) {
        this.context = caller;
        this.allowExternal = allowExternal;
        this.startUrl = startUrl;
        this.allowedPrefixes = allowedPrefixes;

        this.pinningChecker = new PinningHostnameVerifier(context);
    }

    public final void showErrorPage(WebView view, String message) {
        // An offline device always gets the offline message instead of the reported description.
        if (!AppUtils.isDeviceOnline(context)) {
            message = context.getString(R.string.haf_error_device_offline);
        }

        // The error page is posted to the main looper with a 10 ms delay rather than shown inside
        // the callback.
        new Handler(Looper.getMainLooper()).postDelayed(new BackgroundTask(this, message, view, 6), 10);
    }

    /**
     * The older callback has no request details, so it shows the error page for any failure with
     * the given description.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        showErrorPage(view, description);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures show the error page; failing subresources are ignored. A
        // missing description leaves the message empty.
        if (request.isForMainFrame()) {
            String message = "";
            if (error != null && error.getDescription() != null) {
                message = error.getDescription().toString();
            }

            showErrorPage(view, message);
        }
    }

    /**
     * Answers a HTTP auth request with stored credentials if there are any, otherwise falls back to the default handling
     *
     * @param webView  the webView element
     * @param handler  the HTTP Auth handler
     * @param host     the requested host
     * @param realm    the authentication realm
     */
    @Override
    public final void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler handler, String host, String realm) {
        Pair<String, String> authentication = new Pair<>(null, null);

        if (authentication.first != null && authentication.second != null) {
            handler.proceed(authentication.first, authentication.second);
        } else {
            super.onReceivedHttpAuthRequest(webView, handler, host, realm);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {

        android.net.Uri parsedUri = request.getUrl();
        if (parsedUri == null) {
            return null;
        }

        String protocol = parsedUri.getScheme();
        if (!"https".equals(protocol)) {
            return null;
        }

        // Without the config flag, every request goes straight to the WebView.
        if (!MainConfig.instance.getBoolean("SSL_PINNING_ENABLED", false)) {
            return null;
        }

        // Hosts without pins load normally; only pinned hosts go on to the checks below.
        if (pinningChecker.getPinsForHost(parsedUri.getHost()) == null) {
            return null;
        }

        // Requests to pinned hosts are blocked while no pinning configuration is available
        boolean hasPinningConfig = pinningChecker.pinningConfig != null;
        if (!hasPinningConfig) {
            // The response has no MIME type, encoding or data, so the WebView receives no content
            // for the blocked request.
            return new WebResourceResponse(null, null, null);
        }

        try {
            // The connection repeats the request's method and headers against the same URL. It is
            // closed right after connecting, and the null return then lets the WebView load the
            // page itself.
            HttpsURLConnection conn = (HttpsURLConnection) new URL(parsedUri.toString()).openConnection();
            conn.setRequestMethod(request.getMethod());

            for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }

            // A fresh pinning verifier is set on this connection, so a host that fails the pin
            // check makes connect fail with an IOException.
            conn.setHostnameVerifier(new PinningHostnameVerifier(context));
            conn.connect();
            conn.disconnect();
        } catch (IOException e) {
            if (AppUtils.isDebug()) {
                Log.e("TlsPinning", "Error in SSL pinning", e);
            }

            // The page is replaced with the pinning error message on the UI thread, and the
            // request gets an empty response.
            String message = context.getString(R.string.haf_dimp_pinning_error);

            AppUtils.runOnUiThread(new HtmlLoadRunnable(view, message));

            return new WebResourceResponse(null, null, null);
        }

        return null;
    }

    /**
     * Handles open attempts for external links respecting the allowedPrefixes option
     *
     * @param view the webView element
     * @param url  the requested URL
     * @return true if the load attempt should be cancelled
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean keepInternal = true;
        if (allowedPrefixes != null && allowedPrefixes.length > 0) {
            keepInternal = false;
            for (String allowedPrefix : allowedPrefixes) {
                if (url.startsWith(allowedPrefix)) {
                    keepInternal = true;
                    break;
                }
            }
        }

        // Holds the result of AppUtils.viewUrl when the URL is handed out, and false when it
        // stays; only true ends the load here, while false lets the URL reach the scheme checks
        // below.
        boolean showExternal;
        if (!keepInternal) {
            // URLs outside of the allowed prefixes are handed to another app
            showExternal = AppUtils.viewUrl(context, url);
        } else if (allowExternal) {
            if (startUrl != null) {
                int startUrlQsIndex = startUrl.indexOf('?');
                int urlQsIndex = url.indexOf('?');

                if (startUrlQsIndex > 0 && urlQsIndex > 0 && this.startUrl.substring(0, startUrlQsIndex).equals(
                        url.substring(0, urlQsIndex))) {
                    // same page with other query parameters stays in the web view
                    showExternal = false;
                } else {
                    int startUrlPathIndex = this.startUrl.lastIndexOf('/');
                    int urlPathIndex = url.lastIndexOf('/');
                    if (startUrlPathIndex > 0 && urlPathIndex > 0 && this.startUrl.substring(0, startUrlPathIndex).equals(
                            url.substring(0, urlPathIndex))) {
                        // same directory as the start url stays in the web view
                        showExternal = false;
                    } else {
                        showExternal = AppUtils.viewUrl(context, url);
                    }
                }
            } else {
                //When nothing has been set we interpret it as no valid starting point
                showExternal = AppUtils.viewUrl(context, url);
            }
        } else {
            // Without allowExternal, a URL that passed the prefix check is not handed out at this
            // stage.
            showExternal = false;
        }

        if (showExternal) {
            // Returning true cancels the load in the WebView.
            return true;
        }

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();

        // Store, mail and pdf links are handed to other apps
        if ("market".equals(scheme) || "play.google.com".equals(host) || "mailto".equals(scheme) || (uri.getLastPathSegment() != null && uri.getLastPathSegment().endsWith(".pdf"))) {

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // The WebView load is cancelled whatever startActivityIfAvailable does.
            AppUtils.startActivityIfAvailable(context, intent);

            return true;
        } else if ("tel".equals(scheme)) {
            // Phone links open the dialer only on devices with telephony; on other devices they
            // fall through to the false return below.
            boolean hasTelephony = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
            if (hasTelephony) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));

                AppUtils.startActivityIfAvailable(context, intent);

                return true;
            }
        }

        // false lets the WebView load the URL itself.
        return false;
    }
}
