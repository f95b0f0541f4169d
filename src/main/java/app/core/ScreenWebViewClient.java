package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.Map;

/**
 * Web view client of a WebViewScreen: hands matching URLs to the screen's URL listeners and to
 * the screen itself before the pinning client's link policy applies, and keeps the screen's
 * back action and error state in step with the page.
 */
public class ScreenWebViewClient extends PinningWebViewClient {
    public final WebViewScreen screen;

    public ScreenWebViewClient(WebViewScreen screen, Context context, boolean allowExternal, String startUrl, String[] allowedPrefixes) {
        super(context, allowExternal, startUrl, allowedPrefixes);
        this.screen = screen;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A listener is registered for a part of the URL (like "happiness"); the first one whose
        // part the URL holds and that takes the URL ends the load.
        for (Map.Entry<String, WebViewScreen.UrlListener> entry : screen.urlListeners.entrySet()) {
            if (url.contains(entry.getKey()) && entry.getValue().onUrlLoading(url)) {
                return true;
            }
        }
        if (screen.handleUrl(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (screen.progressBar != null) {
            screen.progressBar.setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (screen.clearHistory || screen.cleanLoad) {
            view.clearHistory();
            screen.clearHistory = false;
            screen.cleanLoad = false;
        }
        screen.updateBackAction();
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        screen.updateBackAction();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        screen.loadFailed = true;
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            screen.loadFailed = true;
        }
        super.onReceivedError(view, request, error);
    }
}
