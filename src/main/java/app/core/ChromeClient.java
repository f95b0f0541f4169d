/*
 * Forwards a web view's loading progress to an optional listener and hands new-window requests to
 * WebWindowHelper.handleCreateWindow, returning its answer to the WebView unchanged.
 */
package app.core;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of a WebViewScreen: reports the loading progress and opens new-window requests.
 */
public class ChromeClient extends WebChromeClient {

    /** Receives the page's loading progress, 0 to 100. */
    public interface ProgressListener {
        void onProgressChanged(int progress);
    }

    public final WebViewScreen screen;
    public final ProgressListener progressListener;

    public ChromeClient(WebViewScreen screen, ProgressListener progressListener) {
        this.screen = screen;
        this.progressListener = progressListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The listener may be null; the super call runs first either way, so progress with no
        // listener only reaches the base client.
        if (progressListener != null) {
            progressListener.onProgressChanged(newProgress);
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return WebWindowHelper.handleCreateWindow(view, isDialog, resultMsg);
    }
}
