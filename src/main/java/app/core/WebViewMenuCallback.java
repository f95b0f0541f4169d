package app.core;

/**
 * Toolbar task of a WebViewScreen: 0 steps back in the web history, 1 reloads the page.
 */
public final class WebViewMenuCallback implements Runnable {
    private final WebViewScreen screen;
    private final int action;

    public WebViewMenuCallback(WebViewScreen screen, int action) {
        if (action != 0 && action != 1) {
            throw new IllegalArgumentException("unknown web view action " + action);
        }
        this.screen = screen;
        this.action = action;
    }

    @Override
    public void run() {
        if (action == 0) {
            screen.goBackIfPossible();
            screen.updateBackAction();
        } else {
            screen.reloadPage();
        }
    }
}
