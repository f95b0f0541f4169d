package app.core;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class TicketChromeClient extends WebChromeClient {
    /**
     * New-window requests are handed to WebWindowHelper together with the dialog flag.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return WebWindowHelper.handleCreateWindow(view, isDialog, resultMsg);
    }
}
