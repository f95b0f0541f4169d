package app.core;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

/**
 * Back-press handling of a WebViewScreen: steps back through the web history while there is one,
 * then lets the activity handle back as usual.
 */
public final class WebViewBackCallback extends OnBackPressedCallback {
    private final WebViewScreen screen;

    public WebViewBackCallback(WebViewScreen screen) {
        super(true);
        this.screen = screen;
    }

    @Override
    public void handleOnBackPressed() {
        if (screen.webView != null && screen.isVisible() && screen.goBackIfPossible()) {
            screen.updateBackAction();
            return;
        }
        FragmentActivity activity = screen.getActivity();
        // Passed on with this callback switched off, so the next one in line handles it.
        setEnabled(false);
        try {
            if (activity != null) {
                activity.getOnBackPressedDispatcher().onBackPressed();
            }
        } finally {
            setEnabled(true);
        }
    }
}
