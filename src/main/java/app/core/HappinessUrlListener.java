package app.core;

import android.net.Uri;

/**
 * Closes the happiness survey's bottom sheet when the survey page goes to the app's "happiness"
 * address (e.g. shailapp://happiness/close once rated or dismissed); its own web pages load on.
 */
public final class HappinessUrlListener implements WebViewScreen.UrlListener {
    private final WebViewScreen screen;
    private final FragmentBottomSheetDialog sheet;

    public HappinessUrlListener(WebViewScreen screen, FragmentBottomSheetDialog sheet) {
        this.screen = screen;
        this.sheet = sheet;
    }

    @Override
    public boolean onUrlLoading(String url) {
        Uri uri = Uri.parse(url);
        if (!"happiness".equalsIgnoreCase(uri.getHost())) {
            // A page of the survey whose address merely holds the word.
            return false;
        }
        if (screen.webView != null) {
            screen.webView.stopLoading();
        }
        if (sheet.isAdded()) {
            sheet.dismissAllowingStateLoss();
        }
        return true;
    }
}
