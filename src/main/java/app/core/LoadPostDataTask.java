package app.core;

import java.nio.charset.StandardCharsets;

/**
 * Loads a WebViewScreen's URL on the UI thread: by POST with the given form data, or by GET when
 * there is none. With clearHistory the web history is dropped once the page has loaded.
 */
public final class LoadPostDataTask implements Runnable {
    private final WebViewScreen screen;
    private final String postData;
    private final boolean clearHistory;

    public LoadPostDataTask(WebViewScreen screen, String postData, boolean clearHistory) {
        this.screen = screen;
        this.postData = postData;
        this.clearHistory = clearHistory;
    }

    @Override
    public void run() {
        if (screen.webView == null || screen.url == null) {
            return;
        }
        screen.clearHistory = clearHistory;
        if (postData != null) {
            screen.webView.postUrl(screen.url, postData.getBytes(StandardCharsets.UTF_8));
        } else {
            screen.webView.loadUrl(screen.url);
        }
    }
}
