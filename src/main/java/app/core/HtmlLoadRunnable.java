package app.core;

import android.webkit.WebView;

/**
 * Loads a text into a web view as the page's HTML. Stands for kind 25 of DispatchRunnable3 (called
 * as DispatchRunnable(25, view, html)), which can't compile.
 */
public final class HtmlLoadRunnable implements Runnable {
    private final WebView webView;
    private final String html;

    public HtmlLoadRunnable(WebView webView, String html) {
        this.webView = webView;
        this.html = html;
    }

    @Override
    public void run() {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
