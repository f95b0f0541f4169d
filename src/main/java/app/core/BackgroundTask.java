package app.core;

import android.text.TextUtils;
import android.webkit.WebView;

import de.talnolor.common.R;

/**
 * A task a web view client posts to the UI thread. Kind 6 replaces the page with an error page
 * that shows the message.
 */
public final class BackgroundTask implements Runnable {
    public static final int KIND_ERROR_PAGE = 6;

    private final PinningWebViewClient client;
    private final String message;
    private final WebView view;
    private final int kind;

    public BackgroundTask(PinningWebViewClient client, String message, WebView view, int kind) {
        if (kind != KIND_ERROR_PAGE) {
            throw new IllegalArgumentException("unknown task kind " + kind);
        }
        this.client = client;
        this.message = message;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        String title = client.context.getString(R.string.haf_error_page_title);
        String text = message != null ? message : "";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + TextUtils.htmlEncode(title) + "</title></head>"
                + "<body style=\"font-family:sans-serif;padding:16px\"><h3>" + TextUtils.htmlEncode(title) + "</h3>"
                + "<p>" + TextUtils.htmlEncode(text) + "</p></body></html>";
        view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
