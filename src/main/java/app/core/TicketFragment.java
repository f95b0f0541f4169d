/*
 * Shows a ticket in a WebView. onAttach reads the ticket from the arguments and sets the title
 * from its name, so it must run before onCreateView for ticket to be set. onCreateView enables
 * JavaScript and multiple windows, installs TicketChromeClient and registers a script bridge named
 * WebViewTicketing. Only an HTML ticket with a type and object is loaded, from its stored markup;
 * other tickets leave the view empty.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.talnolor.android.R;
import de.talnolor.ticketing.Ticket;

import java.util.HashMap;

public class TicketFragment extends BaseScreen {
    public static final int DEFAULT_FLAG = 0;

    public Ticket ticket;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // When arguments exist they must carry a ticket under this key, since its name is read
            // at once.
            Ticket ticket = (Ticket) arguments.getParcelable("de.talnolor.ticketing.web.TicketScreen.EXTRA_TICKET");
            this.ticket = ticket;
            setTitle(ticket.getName());
        }
        this.attached = true;
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.haf_screen_ticket, container, false);
        WebView webView = (WebView) inflate.findViewById(de.talnolor.spf.R.id.ticket_web_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebChromeClient(new TicketChromeClient());
        // The bridge's callback loads any URL it receives into this same WebView.
        webView.addJavascriptInterface(new WebViewTicketingInterface(getViewLifecycleOwner(), requireActivity(), ConfigFlags.getViewNavigator(this), null, null, null, null, new HashMap<>(), null, (Callback<String>) url -> webView.loadUrl(url)), "WebViewTicketing");
        if (this.ticket != null && this.ticket.getTicketObjectType() != null && this.ticket.getTicketObject() != null && this.ticket.getTicketObjectType().equals(Ticket.TicketType.HTML)) {
            String ticketObject = this.ticket.getTicketObject();
            FeatureFlags remoteConfig = FeatureFlags.remoteConfig;
            // The shop URL from remote config serves as base, so relative references in the ticket
            // markup resolve against it.
            webView.loadDataWithBaseURL(UrlUtils2.buildUrl(remoteConfig.urlParameters, remoteConfig.getString("TICKETING_WEB_SHOP_URL", "")), ticketObject, "text/html", "utf-8", null);
        }
        return inflate;
    }
}
