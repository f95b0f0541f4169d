package app.core;

import android.webkit.WebView;

/**
 * A task of a screen, run off or on the UI thread by kind. Kind 6: a web view client replaces the
 * page with the message (posted to the UI thread). Kind 8: the details'
 * alert of their trip, off the UI thread: a new alert is registered, an existing one opens for
 * change on the subscription screen.
 */
public final class BackgroundTask implements Runnable {
    public static final int KIND_ERROR_PAGE = 6;
    public static final int KIND_CONNECTION_ALERT = 8;

    private final Object target;
    private final Object first;
    private final Object second;
    private final int kind;

    public BackgroundTask(Object target, Object first, Object second, int kind) {
        if (kind != KIND_ERROR_PAGE && kind != KIND_CONNECTION_ALERT) {
            throw new IllegalArgumentException("unknown task kind " + kind);
        }
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == KIND_CONNECTION_ALERT) {
            de.talnolor.ui.planner.screen.ConnectionDetailsScreen screen = (de.talnolor.ui.planner.screen.ConnectionDetailsScreen) target;
            if (first != null) {
                de.talnolor.utils.AppUtils.runOnUiThread(() -> screen.setupAlarms(screen.getConnection()));
            } else {
                AboReference stored = PushRepository.instance.findById((String) second);
                if (stored == null) {
                    return;
                }
                de.talnolor.utils.AppUtils.runOnUiThread(() -> {
                    screen.pushViewModel.setAbo(stored, false);
                    CoreExtensions.getNavigation(screen).push(PushSubscribeScreen.newInstance(screen.scopeName, null), 7);
                });
            }
            return;
        }
        // The message is loaded as the page, as the pinning error's is (HtmlLoadRunnable).
        WebView view = (WebView) second;
        view.loadData((String) first, "text/html", "utf-8");
    }
}
