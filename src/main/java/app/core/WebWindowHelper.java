/*
 * Handles a web page's request to open a new window. For dialog requests it creates a new WebView,
 * returns it through the message's transport and sends the message. Links the new window then
 * tries to load are opened through an external VIEW intent. It returns false when the request is
 * not a dialog or when the view, its context or the transport is missing.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.talnolor.utils.AppUtils;

public final class WebWindowHelper {
  public static final boolean handleCreateWindow(WebView webView, boolean isDialog, Message resultMsg) {
    // Returning false declines the request, leaving non-dialog windows to the default handling.
    if (!isDialog) {
      return false;
    }
    Context webContext = webView != null ? webView.getContext() : null;
    if (webContext == null) {
      return false;
    }
    final Context appContext = webContext;
    Object obj = resultMsg != null ? resultMsg.obj : null;
    WebView.WebViewTransport transport = obj instanceof WebView.WebViewTransport ? (WebView.WebViewTransport) obj : null;
    if (transport == null) {
      return false;
    }
    WebView dialogWebView = new WebView(appContext);
    transport.setWebView(dialogWebView);
    // Sending the message delivers the new WebView to the page that asked for it.
    resultMsg.sendToTarget();
    // Links requested by the new window are handed to an external viewer
    dialogWebView.setWebViewClient(new WebViewClient() {
      @Override
      public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request != null ? request.getUrl() : null;
        if (url == null) {
          // Returning true even without a URL keeps any load from happening inside the dialog
          // WebView.
          return true;
        }
        AppUtils.startActivityIfAvailable(appContext, new Intent("android.intent.action.VIEW", url));
        return true;
      }
    });
    return true;
  }
}
