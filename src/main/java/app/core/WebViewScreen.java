/*
 * Fragment screen that shows a URL in a WebView, set up from its argument bundle. onCreate reads
 * the arguments and builds the toolbar actions, plus a ChromeClient that drives the progress bar.
 * onCreateView inflates and configures the view once and hands back the same root on later calls.
 * The first onResume starts the load through loadPostData, which stores its data and flag for
 * later reloads and runs LoadPostDataTask on the UI thread. Back handling walks the WebView
 * history, and updateBackAction swaps the back and refresh actions.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.UserAgentUtils;
import de.talnolor.utils.extension.WebViewExtensionsKt;

import java.io.Serializable;
import java.util.HashMap;

public class WebViewScreen extends BaseFragment {

    public static final int DEFAULT_FLAGS = 0;

    public String url;
    public String[] domainUrls;
    public String trackingKey = null;
    public ProgressBar progressBar;

    public boolean reloadWithPostData;
    /**
     * Cleared on the first onResume, so the initial load happens only once while tracking still
     * runs on every resume.
     */
    public boolean firstResume = true;
    public String postData;

    public boolean callExternalBrowser;
    public boolean darkMode;
    public WebView webView;
    public View rootView;
    public ChromeClient chromeClient;
    public boolean clearHistory = false;
    public boolean dimpBackButton = true;
    public boolean cleanLoad = false;
    public interface UrlListener {

        boolean onUrlLoading(String url);

    }

    /**
     * Keyed by destination URL, so adding a listener for the same URL again replaces the earlier
     * one.
     */
    public final HashMap<String, UrlListener> urlListeners = new HashMap<>();
    public void addUrlListener(String destinationUrl, UrlListener listener) {
        urlListeners.put(destinationUrl, listener);
    }

    public RefreshMenuAction refreshAction;
    /**
     * The same callback type is built with 0 here and with 1 for the refresh action in onCreate.
     */
    public SimpleMenuAction backAction = new SimpleMenuAction(new WebViewMenuCallback(this, 0), de.talnolor.spf.R.id.dimp_webview_back_action);
    public boolean showRefresh;
    public JsBridge jsInterface;

    public static final class Builder {
        public final Bundle args;

        public Builder(String url) {
            args = new Bundle();
            // Only the URL is stored here, and onCreate reads it back under this same key.
            args.putString("de.talnolor.framework.WebViewScreen.URL", url);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once. On a later call the cached root is first detached from its
        // old parent, because Android rejects adding a view that already has a parent to the new
        // container.
        if (rootView == null) {
            rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_webview, container, false);
            webView = rootView.findViewById(de.talnolor.spf.R.id.webview);
            progressBar = rootView.findViewById(de.talnolor.spf.R.id.progress_webview);

            if (AppUtils.isDebug()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }

            WebSettings settings = webView.getSettings();
            if (MainConfig.instance.getBoolean("WEBVIEW_SET_USER_AGENT", false)) {
                settings.setUserAgentString(UserAgentUtils.getUserAgent(getContext()));
            }
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setSupportMultipleWindows(true);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            // Pages are fetched from the network, not from the HTTP cache.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (darkMode) {
                WebViewExtensionsKt.setupDarkmode(webView);
            }
            if (MainConfig.instance.getBoolean("WEBVIEW_CLEAR_CACHE_NEW_SCREEN", false)) {
                webView.clearCache(true);
            }
            // chromeClient already exists at this point because onCreate runs before onCreateView.
            webView.setWebChromeClient(chromeClient);
            webView.setWebViewClient(new ScreenWebViewClient(this, requireContext(), callExternalBrowser, url, domainUrls));
            // Page script gets this bridge only when a JsBridge came in the
            // arguments.
            if (jsInterface != null) {
                webView.addJavascriptInterface(jsInterface, "WebViewInterface");
            }
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        registerCallback(new WebViewBackCallback(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = requireArguments();
        // Missing boolean keys read as false, except DIMP_BACKBUTTON, which defaults to true.
        // Missing strings and the domain array read as null.
        url = arguments.getString("de.talnolor.framework.WebViewScreen.URL");
        callExternalBrowser = arguments.getBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER");
        darkMode = arguments.getBoolean("de.talnolor.framework.WebViewScreen.EXTRA_ENABLE_DARK_MODE");
        trackingKey = arguments.getString("de.talnolor.framework.WebViewScreen.EXTRA_TRACKING_KEY");
        domainUrls = arguments.getStringArray("de.talnolor.framework.WebViewScreen.DOMAIN_URLS");
        postData = arguments.getString("de.talnolor.framework.WebViewScreen.POST_DATA");
        dimpBackButton = arguments.getBoolean("de.talnolor.framework.WebViewScreen.DIMP_BACKBUTTON", true);

        // Anything that is not a JsBridge, null included, leaves jsInterface null, so no script
        // bridge is added.
        Serializable tempJsInterface = arguments.getSerializable("de.talnolor.framework.WebViewScreen.EXTRA_JS_INTERFACE");
        if (tempJsInterface instanceof JsBridge) {
            jsInterface = (JsBridge) tempJsInterface;
        }

        this.setTitle(arguments.getString("de.talnolor.framework.WebViewScreen.TITLE"));
        showRefresh = arguments.getBoolean("de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON");
        backAction.setIconResId(de.talnolor.spf.R.drawable.haf_ic_scroll_step_left_inv);
        refreshAction = new RefreshMenuAction(DEFAULT_FLAGS, new WebViewMenuCallback(this, 1));
        visibleInToolbar = true;
        // At this point webView is still null, so when dimpBackButton is set the back action is
        // shown and refresh is not.
        updateBackAction();

        chromeClient = new ChromeClient(WebViewScreen.this, progress -> {
            progressBar.setIndeterminate(false);
            progressBar.setProgress(progress);
            // Example: a progress of 40 shows a determinate bar at 40, and 100 hides the bar.
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (trackingKey != null) {
            Webbug.trackScreen(requireActivity(), trackingKey);
        }
        // Later resumes stop here. The first one loads the stored postData with false as the
        // clearHistory flag.
        if (!firstResume) {
            return;
        }
        firstResume = false;
        loadPostData(postData, false);
    }

    @Override
    public boolean hasInternalBackStates() {
        // While loadFailed is set, back is not handled inside the page even if history exists.
        return webView.canGoBack() && !loadFailed;
    }

    public boolean loadFailed;

    public boolean goBackIfPossible() {
        if (webView.canGoBack() && !loadFailed) {
            webView.goBack();
            // The title is captured before posting and put back on the UI thread only when it is
            // non-empty.
            String title = this.title;
            if (title != null && title.length() > 0) {
                AppUtils.runOnUiThread(() -> setTitle(title));
            }
            return true;
        }
        return false;
    }

    public boolean handleUrl(String url) {
        // Delegates to shouldOverrideUrl, which returns false here unless a subclass overrides it.
        return shouldOverrideUrl(url);
    }

    public boolean shouldOverrideUrl(String url) {
        return false;
    }

    public void reloadPage() {
        // After a failed load the page is loaded again with the stored post data and flag.
        // Otherwise the WebView simply reloads its current page.
        if (loadFailed) {
            loadFailed = false;
            loadPostData(postData, reloadWithPostData);
        } else {
            webView.reload();
        }
    }

    public void loadClean(String
                                     aUrl) {
        // url is replaced too, so the screen keeps the address it last loaded this way.
        cleanLoad = true;
        url = aUrl;
        webView.loadUrl(url);
    }

    public final void loadPostData(final String data, final boolean clearHistory) {
        postData = data;
        reloadWithPostData = clearHistory;
        // Before the view exists, only the data and flag are stored, and the first onResume then
        // loads the stored data.
        if (rootView == null) {
            return;
        }
        // The caller is blocked until LoadPostDataTask has run on the UI thread.
        AppUtils.runOnUiThreadAndWait(new LoadPostDataTask(this, data, clearHistory));
    }

    public final void updateBackAction() {
        // Example: with dimpBackButton set and history present, refresh is removed if enabled and
        // back is added. With no history, refresh is added if enabled and back is removed.
        if (dimpBackButton && (webView == null || webView.canGoBack())) {
            if (showRefresh) {
                removeMenuAction(refreshAction);
            }
            addMenuAction(backAction);
        } else {
            if (showRefresh) {
                addMenuAction(refreshAction);
            }
            removeMenuAction(backAction);
        }
    }
}
