/*
 * Turns URLs loaded in the booking web view into native actions. onUrlLoading parses the URL and
 * checks host and path in a fixed order. Taxi booking status opens a live map screen, and feedback
 * and bookings go through MainNavigationHandler. Lost card opens a VIEW intent, a Salik top-up
 * sends an SMS, and epay reloads an adjusted balance page inside the web view. It returns true for
 * every URL, including ones that no branch matches.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;

import de.talnolor.android.R;
import de.talnolor.app.menu.MainNavigationHandler;
import de.talnolor.data.GeoPoint;
import de.talnolor.dimp.model.DimpTaxiBooking;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.tracking.Webbug;
import de.talnolor.tracking.data.TrackingParam;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.DimpHappinessUtils;

import java.util.ArrayList;
import java.util.List;

public final class DimpUrlHandler implements WebViewScreen.UrlListener {
    public final ComponentContext activity;
    public final ScreenNavigator navigator;
    public final WebViewScreen webView;

    public DimpUrlHandler(ComponentContext activity, ScreenNavigator navigator, DimpBaseScreen.DimpWebView webView) {
        this.activity = activity;
        this.navigator = navigator;
        this.webView = webView;
    }

    @Override
    public boolean onUrlLoading(String url) {
        ComponentContext activity = this.activity;
        ScreenNavigator navigator = this.navigator;
        WebViewScreen webView = this.webView;
        Uri uri = Uri.parse(url);
        // Only the path is compared, so /taxi/show matches on any host; the /lostcard branch below
        // works the same way.
        if ("/taxi/show".equals(uri.getPath())) {
            String bookingAsJson = uri.getQueryParameter("booking");
            String operator = uri.getQueryParameter("operator");
            JsonMapperFactory jsonBuilder = new JsonMapperFactory();
            // The Gson-style builder gets its defaults and has HTML escaping turned off before
            // build() decodes the booking JSON from the query parameter.
            jsonBuilder.applyDefaults();
            jsonBuilder.escapeHtml = false;
            DimpTaxiBooking booking = (DimpTaxiBooking) jsonBuilder.build().fromJson(bookingAsJson, DimpTaxiBooking.class);
            MapScreen screen = MapScreen.create("taxilivemap");
            String microApp;
            String operatorString;
            // A missing operator or any value other than "limo" takes the taxi branch.
            // operator=limo gives SIMOBILITY_LIMO with tracking type dtc; anything else gives
            // SIMOBILITY_TAXI with dubaiTaxi.
            if ("limo".equals(operator)) {
                DimpHappinessUtils.setMicroApp(DimpHappinessUtils.MicroApp.LIMO_BOOKING);
                microApp = "SIMOBILITY_LIMO";
                operatorString = "dtc";
            } else {
                DimpHappinessUtils.setMicroApp(DimpHappinessUtils.MicroApp.TAXI_BOOKING);
                microApp = "SIMOBILITY_TAXI";
                operatorString = "dubaiTaxi";
            }
            Webbug.trackScreen(activity, "dimp-screen-booking-status", new TrackingParam("type", operatorString));

            MapViewModel mapViewModel = MapViewModel.forScreen(activity, screen);
            // The map data is keyed by the micro app name and the booking's process id turned into
            // a string.
            mapViewModel.addToMapAsync(new DimpMapData(new String[]{microApp}, String.valueOf(booking.getProcessId())));
            List<GeoPoint> locations = new ArrayList<>();
            GeoPoint[] points = locations.toArray(new GeoPoint[locations.size()]);
            ZoomPositionBuilder boundsBuilder = new ZoomPositionBuilder();
            boundsBuilder.setBounds(points);
            mapViewModel.applyZoomPosition(boundsBuilder);
            navigator.showScreen(screen, 7);
        } else if ("feedback".equals(uri.getHost()) && "/show".equals(uri.getPath())) {
            new MainNavigationHandler(activity).performNavigation(activity, "dimp.feedback");
        } else if ("/lostcard".equals(uri.getPath())) {
            // The lost card address comes from a string resource and is handed to whichever app
            // handles ACTION_VIEW, leaving the web view on its current page.
            Uri lostCardUri = Uri.parse(activity.getResources().getString(R.string.haf_dimp_lostcard_url));
            Intent intent = new Intent("android.intent.action.VIEW", lostCardUri);
            activity.startActivity(intent);
        } else if ("bookings".equals(uri.getHost()) && "/show".equals(uri.getPath())) {
            Webbug.trackEvent("dimp-start-booking");
            new MainNavigationHandler(activity).performNavigation(activity, "dimp.bookings");
        } else if ("balance".equals(uri.getHost()) && "/salik/topup".equals(uri.getPath())) {
            Webbug.trackEvent("dimp-balance-salik-topup");
            // The code query parameter and the phone number from resources are passed to
            // AppUtils.sendSMS.
            String code = uri.getQueryParameter("code");
            String phone = activity.getString(R.string.dimp_salik_topup_phone_numer);
            AppUtils.sendSMS(activity, phone, code);
        } else if ("epay".equals(uri.getHost())) {
            Uri balanceUri = Uri.parse(DimpBalanceUrlBuilder.buildBalanceUrl(activity));
            balanceUri = balanceUri.buildUpon().build();
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.scheme(balanceUri.getScheme());
            uriBuilder.encodedAuthority(balanceUri.getEncodedAuthority());
            uriBuilder.path(balanceUri.getPath());
            for (String paramName : balanceUri.getQueryParameterNames()) {
                if (!"page".equals(paramName)) {
                    uriBuilder.appendQueryParameter(paramName, balanceUri.getQueryParameter(paramName));
                }
            }
            for (String paramName : uri.getQueryParameterNames()) {
                uriBuilder.appendQueryParameter(paramName, uri.getQueryParameter(paramName));
            }
            uriBuilder.appendQueryParameter("page", "PAYMENT_FINISH");
            webView.loadClean(uriBuilder.toString());
        }

        return true;
    }
}
