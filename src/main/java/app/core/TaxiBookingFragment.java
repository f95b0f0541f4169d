/*
 * Shows a taxi or limo booking web screen for one journey. onAttach titles the fragment from the
 * booking type. onCreateView builds the view once: it reads trip details from the booking URL's
 * query parameters, builds a DimpTaxiBookingRequest from them, the user profile and the journey's
 * tariff fares, then fills placeholders in a configured web URL template with user, profile,
 * tracking and booking data before embedding a DimpBaseScreen in the layout. onResume and onPause
 * set and remove the taxi booking micro app.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.app.MainConfig;
import de.talnolor.cloud.model.DimpRtaUser;
import de.talnolor.cloud.model.DimpUserData;
import de.talnolor.dimp.model.DimpExtendedTravelerInfo;
import de.talnolor.dimp.model.DimpTaxiBookingRequest;
import de.talnolor.dimp.model.DimpTravelerInfo;
import de.talnolor.spf.R;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.DimpHappinessUtils;
import de.talnolor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public final class TaxiBookingFragment extends BaseFragment {

    public final ConnectionData journey;
    public final String bookingUrl;
    public final String bookingType;
    public ViewGroup rootView;

    /**
     * bookingUrl must be non-null, since onCreateView calls replace on it; bookingType may be
     * null, and then it gets no title and an empty operator.
     */
    public TaxiBookingFragment(ConnectionData journey, String bookingUrl,
                               String bookingType) {
        this.journey = journey;
        this.bookingUrl = bookingUrl;
        this.bookingType = bookingType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        int titleResId = 0;

        // Only "limo" and "taxi" map to a title; any other value, including null, leaves
        // titleResId at 0, and the title becomes a single space.
        if ("limo".equals(bookingType)) {
            //this is a limo booking
            titleResId = R.string.haf_dimp_limo_booking_button;
        } else if ("taxi".equals(bookingType)) {
            //this is a taxi booking
            titleResId = R.string.haf_dimp_taxi_booking_button;
        }

        setTitle(titleResId != 0 ? requireContext().getString(titleResId) : " ");
        titleConfigured = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its child screen are built only on the first call. Later calls reuse the
        // cached view after detaching it from any old parent, because Android rejects adding a
        // view that already has a parent.
        if (rootView == null) {
            DimpSerializer gson;
            rootView = (ViewGroup) inflater
                    .inflate(de.talnolor.android.R.layout.dimp_screen_taxi_booking, container, false);

            Alert activity = (Alert) requireActivity();
            NavController navigation = ConfigFlags.getViewNavigator(this);

            String loaderUrl = bookingUrl;

            String operator = bookingType;

            ConnectionData c = journey;

            // Compact serializer for the booking request; a second one with the same settings is
            // made below for user data.
            JsonMapperFactory gsonFactory = new JsonMapperFactory();
            gsonFactory.reset();
            gsonFactory.prettyPrint = false;
            gson = gsonFactory.create();

            // Uri.getQueryParameter decodes '+' as a space, so literal plus signs are escaped
            // first to keep them in the parsed values.
            loaderUrl = loaderUrl.replace("+", "%2B");

            Uri loaderUri = Uri.parse(loaderUrl);
            String startTime = loaderUri.getQueryParameter("startTime");
            String startAddress = loaderUri.getQueryParameter("startAddress");
            String targetAddress = loaderUri.getQueryParameter("targetAddress");
            String startLocation = loaderUri.getQueryParameter("startLocation");
            String targetLocation = loaderUri.getQueryParameter("targetLocation");
            String duration = loaderUri.getQueryParameter("duration");
            String pickupStation = loaderUri.getQueryParameter("pickupStation");
            int durationNumeric = 0;

            // A missing or non-integer duration leaves 0.
            if (!TextUtils.isEmpty(duration)) {
                try {
                    durationNumeric = Integer.valueOf(duration);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
            double startLat = 0;
            double startLng = 0;
            double targetLat = 0;
            double targetLng = 0;
            // Characters 1 to 8 give the latitude and 10 to 17 the longitude, each divided by one
            // million: "x25123456y55123456" yields 25.123456 and 55.123456. A string that is too
            // short or not numeric keeps 0. A latitude that parsed before the longitude failed is
            // kept.
            if (!TextUtils.isEmpty(startLocation)) {
                try {
                    startLat = Double.valueOf(startLocation.substring(1, 9))
                            / 1000000;
                    startLng = Double.valueOf(startLocation.substring(10, 18))
                            / 1000000;
                } catch (NumberFormatException | IndexOutOfBoundsException e) {
                }
            }
            // The target location uses the same layout and fallbacks as the start location.
            if (!TextUtils.isEmpty(targetLocation)) {
                try {
                    targetLat = Double.valueOf(targetLocation.substring(1,
                            9)) / 1000000;
                    targetLng = Double.valueOf(targetLocation.substring(10,
                            18)) / 1000000;
                } catch (NumberFormatException | IndexOutOfBoundsException e) {
                }
            }

            DimpTaxiBookingRequest dimpTaxiBookingRequest = new DimpTaxiBookingRequest();
            dimpTaxiBookingRequest.setTime(startTime);
            dimpTaxiBookingRequest.getOrigin().setAddress(startAddress);
            dimpTaxiBookingRequest.getOrigin().getLocation().setLatitude(startLat);
            dimpTaxiBookingRequest.getOrigin().getLocation().setLongitude(startLng);
            dimpTaxiBookingRequest.getDestination().setAddress(targetAddress);
            dimpTaxiBookingRequest.getDestination().getLocation().setLatitude(targetLat);
            dimpTaxiBookingRequest.getDestination().getLocation().setLongitude(targetLng);

            DimpRtaUser rtaUser = DimpCloudManager.getInstance(activity).getProfile();
            // The traveler is set only when a cloud profile exists; otherwise it stays as the new
            // request created it.
            if (rtaUser != null) {
                dimpTaxiBookingRequest.setTraveler(new DimpTravelerInfo(rtaUser));
            }

            dimpTaxiBookingRequest.setDuration(durationNumeric);

            // getTariff must return non-null, with non-null section and fare lists, since all are
            // iterated without checks.
            Tariff tariff = c.getTariff();

            List<DimpTaxiBookingRequest.Tariff> tariffs = new ArrayList<>();
            for (TariffSection ts : tariff.sections) {
                for (TariffFare tf : ts.fares) {
                    // Only fares with a shop context are sent; the price amount is turned into a
                    // string, or left empty when the fare has no price.
                    if (tf.shopContext != null) {
                        String currency = "";
                        if (tf.price != null) {
                            currency += tf.price.amount;
                        }
                        DimpTaxiBookingRequest.Tariff t = new DimpTaxiBookingRequest.Tariff(tf.dimpFareId, tf.name,
                                currency);
                        tariffs.add(t);
                    }
                }
            }

            dimpTaxiBookingRequest.setTariffs(tariffs);

            // Pickup is the pickupStation parameter when present, else the start address.
            if (!TextUtils.isEmpty(pickupStation)) {
                dimpTaxiBookingRequest.setPickup(pickupStation);
            } else {
                dimpTaxiBookingRequest.setPickup(startAddress);
            }

            // The template comes from the DIMP_URL_TAXI_BOOKING config entry after
            // StringUtils3.resolve and system parameter replacement; the placeholder steps below
            // then run in order.
            String url = UrlUtils.replaceSystemParams(activity,
                    StringUtils3.resolve(activity, MainConfig.INSTANCE.getString("DIMP_URL_TAXI_BOOKING")));
            DimpCloudManager cloudManager = DimpCloudManager.getInstance(activity);
            String token = cloudManager.getUserToken();
            String userData = "";
            JsonMapperFactory userDataFactory = new JsonMapperFactory();
            userDataFactory.reset();
            userDataFactory.prettyPrint = false;
            DimpSerializer jsonUserData = userDataFactory.create();

            // A null token becomes empty because String.replace throws on a null replacement.
            if (TextUtils.isEmpty(token)) {
                token = "";
            }
            if (url.contains("<USER_TOKEN>")) {
                url = url.replace("<USER_TOKEN>", token);
            }

            if (url.contains("<CLOUD_HASH>")) {
                url = url.replace("<CLOUD_HASH>", MainConfig.INSTANCE.getString("URL_CLOUD_HASH"));
            }

            if (url.contains("<ENDPOINT>")) {
                url = url.replace("<ENDPOINT>", MainConfig.INSTANCE.getString("DIMP_CLOUD_ENDPOINT"));
            }

            if (url.contains("<ENDPOINT_BOOKING>")) {
                url = url.replace("<ENDPOINT_BOOKING>", MainConfig.INSTANCE.getString("DIMP_CLOUD_ENDPOINT_BOOKING"));
            }

            // User data is serialized and encoded only for a logged-in user; in every other case
            // the next line still removes the placeholder by replacing it with an empty string.
            if (LoginState.isLoggedIn() && url.contains("<USERDATA>")) {
                DimpUserData oldUserData = cloudManager.createUserData();
                oldUserData.setUserToken(token);
                userData = Uri.encode(jsonUserData.serialize(oldUserData));
            }
            url = url.replace("<USERDATA>", userData);
            String userId = "";
            String name = "";
            String email = "";
            String mobile = "";
            DimpRtaUser user = cloudManager.getProfile();
            if (LoginState.isLoggedIn() && user != null) {
                userId = user.getUserId();
                name = user.getName();
                email = user.getEmail();
                mobile = user.getMobileNumber();
            } else {
                // Without a logged-in profile, the first occurrence of each contact parameter is
                // cut out together with its leading '?' or '&':
                // "...?a=1&email=<EMAIL>&phone=<PHONE>" becomes "...?a=1". Any placeholder left
                // after that is filled with the empty values below.
                url = url.replaceFirst("[?&]email=<EMAIL>","")
                        .replaceFirst("[?&]phone=<PHONE>","")
                        .replaceFirst("[?&]name=<NAME>","")
                        .replaceFirst("[?&]username=<NAME>","");
            }

            // Profile data depends only on a profile being present, not on the login state.
            if (url.contains("<PROFILE_DATA>") && user != null) {
                url = url.replace("<PROFILE_DATA>",
                        Uri.encode(jsonUserData.serialize(new DimpExtendedTravelerInfo(user))));
            }

            if (url.contains("<USER_ID>")) {
                url = url.replace("<USER_ID>", userId);
            }
            if (url.contains("<NAME>")) {
                url = url.replace("<NAME>", Uri.encode(name));
            }
            if (url.contains("<EMAIL>")) {
                url = url.replace("<EMAIL>", Uri.encode(email));
            }
            if (url.contains("<PHONE>")) {
                url = url.replace("<PHONE>", Uri.encode(mobile));
            }
            if (url.contains("<USER_LOGGED_IN>")) {
                url = url.replace("<USER_LOGGED_IN>", String.valueOf(LoginState.isLoggedIn()));
            }
            if (url.contains("<CHAT_LANG>")) {
                // The Arabic language id is used when the configured language key is "ar",
                // otherwise the English id.
                String chatLang = activity.getString(de.talnolor.common.R.string.haf_config_language_key2)
                        .equals("ar") ?
                        activity.getString(de.talnolor.common.R.string.haf_dimp_registration_language_arabic_id) :
                        activity.getString(de.talnolor.common.R.string.haf_dimp_registration_language_english_id);
                url = url.replace("<CHAT_LANG>", chatLang);
            }

            // Tracking is filled only when all three placeholders are present. The URL and the
            // project id come from the first entries of the resource arrays, and the user id falls
            // back to a stored random id. Any exception nulls the user id, which sends control to
            // the removal branch.
            if (url.contains("<PIWIK_URL>") &&
                    url.contains("<PIWIK_PROJECT_ID>") &&
                    url.contains("<PIWIK_UDID>")) {
                String piwikUrl = null;
                String piwikProjId = null;

                try {
                    String[] piwikUrls = activity.getResources().getStringArray(
                            de.talnolor.common.R.array.haf_piwik_urls);
                    piwikUrl = piwikUrls[0];

                    int[] ids = activity.getResources().getIntArray(de.talnolor.common.R.array.haf_piwik_ids);
                    piwikProjId = String.valueOf(ids[0]);
                    if (userId.isEmpty()) {
                        userId = KeyValueStores.open("random_user_id").get("id");
                    }
                } catch (Exception e) {
                    userId = null;
                }

                if (!TextUtils.isEmpty(piwikUrl) && !TextUtils.isEmpty(piwikProjId) && !TextUtils.isEmpty(userId)) {
                    url = url.replace("<PIWIK_URL>",
                            Uri.encode(piwikUrl)
                    )
                            .replace("<PIWIK_PROJECT_ID>", piwikProjId)
                            .replace("<PIWIK_UDID>", userId);

                    url = StringBuilders.withSeparator(url, "&piwikCustomUrl=")
                            .append(Uri.encode(new StringBuilder()
                                    .append("http://")
                                    .append(AppUtils.getApplicationId())
                                    .append("/")
                                    .append("dimp-screen-bookings").toString())).toString();
                }
                else {
                    //remove piwik tracking parameters
                    url = url.replaceFirst("[?&]piwikUrl=<PIWIK_URL>",
                            "")
                            .replaceFirst("[?&]piwikProjectId=<PIWIK_PROJECT_ID>",
                                    "")
                            .replaceFirst("[?&]piwikUdid=<PIWIK_UDID>",
                                    "");
                }
            }

            // The request is serialized on every call, even when the template has no
            // <BOOKING_REQUEST> placeholder.
            String bookingRequest = gson.serialize(dimpTaxiBookingRequest);
            if (url.contains("<BOOKING_REQUEST>")) {
                url = url.replace("<BOOKING_REQUEST>", Uri.encode(bookingRequest));
            }
            if (url.contains("<OPERATOR>")) {
                // A null operator becomes empty for the same reason as the token.
                url = url.replace("<OPERATOR>", operator != null ? operator : "");
            }

            DimpBaseScreen.Config screenConfig = DimpBaseScreen.create(activity,
                    navigation,
                    activity.getString(R.string.haf_dimp_title_taxi_booking),
                    url,
                    false,
                    false,
                    null,
                    new String[0]);

            // The screen is added to the holder container through a transaction on the child
            // fragment manager, so it lives inside this fragment.
            androidx.fragment.app.FragmentManager fm = getChildFragmentManager();
            androidx.fragment.app.a ft = new androidx.fragment.app.a(fm);
            ft.e(screenConfig,
                    de.talnolor.android.R.id.dimp_booking_screen_holder);
            ft.g();
        } else if(rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing on pause pairs with setting on resume, so the mark holds only while this
        // fragment is resumed.
        DimpHappinessUtils.removeMicroApp();
    }

    @Override
    public void onResume() {
        super.onResume();

        DimpHappinessUtils.setMicroApp(DimpHappinessUtils.MicroApp.TAXI_BOOKING);
    }
}
