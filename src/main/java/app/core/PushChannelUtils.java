/*
 * Static helpers, plus two listener roles. The helpers append values to a StringBuilder and return
 * its text, compute a hash step, and map 1-based integer codes to names for web types, place
 * types, features and push channels; channelFromName maps channel names back. As an
 * ImageReaderSource listener it acquires and closes the latest image, logging when acquisition
 * fails. As an OptionDescriptionProvider it supplies the options description.
 */
package app.core;

import android.util.Log;

import de.talnolor.utils.OptionDescriptionProvider;

import java.util.Objects;

public final class PushChannelUtils implements ImageReaderSource.Listener, OptionDescriptionProvider {
    /**
     * Delegates to FeatureChecks.values with 21, which matches the number of codes that
     * featureName accepts.
     */
    public static int[] _values() {
        return FeatureChecks.values(21);
    }

    /**
     * With str "a" (hashCode 97), offset 3 and multiplier 31, the result is (97 + 3) * 31 = 3100.
     * The int arithmetic wraps silently on overflow.
     */
    public static int hashStep(String str, int offset, int multiplier) {
        return (str.hashCode() + offset) * multiplier;
    }

    /**
     * Each append helper changes the builder it is given, so any earlier contents stay at the
     * front of the returned string.
     */
    public static String appendStringChar(StringBuilder builder, String str, char c) {
        builder.append(str);
        builder.append(c);
        return builder.toString();
    }

    public static String appendStrings(StringBuilder builder, String str, String str2) {
        builder.append(str);
        builder.append(str2);
        return builder.toString();
    }

    /**
     * The boolean appends as the text true or false.
     */
    public static String appendBooleanChar(StringBuilder builder, boolean z, char c) {
        builder.append(z);
        builder.append(c);
        return builder.toString();
    }

    @Override
    public void onImageAvailable(ImageReaderSource imageReader) {
        // try-with-resources closes the acquired image when the block ends. If the acquire call
        // returns null, nothing is closed.
        try (androidx.camera.core.l image = imageReader.acquireLatestImage()) {
            Objects.toString(image);
        } catch (IllegalStateException e) {
            Log.e("ImageCapture", "Failed to acquire latest image.", e);
        }
    }

    /**
     * Only codes 1 to 3 are named. For any other code, throw null raises NullPointerException.
     */
    public static String webTypeName(int i) {
        if (i == 1) {
            return "webview";
        }
        if (i == 2) {
            return "browser";
        }
        if (i != 3) {
            throw null;
        }
        return "replacement";
    }

    /**
     * Only codes 1 and 2 are named, and every other code ends in NullPointerException.
     */
    public static String placeTypeName(int i) {
        if (i == 1) {
            return "BOOKEE";
        }
        if (i != 2) {
            throw null;
        }
        return "PLACE";
    }

    /**
     * Accepts codes 1 through 21. RSS_0 through RSS_3 sit at codes 14 through 17, so RSS_n is code
     * 14 + n. Codes outside 1 to 21 raise NullPointerException.
     */
    public static String featureName(int i) {
        switch (i) {
            case 1:
                return "TAKE_ME";
            case 2:
                return "MAP";
            case 3:
                return "CUSTOMER_LINK";
            case 4:
                return "NEARBY_DEPARTURES";
            case 5:
                return "FAVORITE_CONNECTIONS";
            case 6:
                return "CONNECTION_REQUEST";
            case 7:
                return "PLANNED_CONNECTIONS";
            case 8:
                return "ONE_FIELD_SEARCH";
            case 9:
                return "SIMPLE_SEARCH";
            case 10:
                return "TICKET_LINK_LIST";
            case 11:
                return "ACTIVE_CONNECTION";
            case 12:
                return "SHORTCUTS";
            case 13:
                return "RSS_TABS";
            case 14:
                return "RSS_0";
            case 15:
                return "RSS_1";
            case 16:
                return "RSS_2";
            case 17:
                return "RSS_3";
            case 18:
                return "POIS_NEARBY";
            case 19:
                return "EOS_TICKETS";
            case 20:
                return "DIMP_WELCOME";
            case 21:
                return "DIMP_FAVORITES";
            default:
                throw null;
        }
    }

    /**
     * Inverse of channelFromName for codes 1 to 11; for example, code 3 gives ANDROID. Any other
     * code raises NullPointerException.
     */
    public static String channelName(int i) {
        switch (i) {
            case 1:
                return "UNDEF";
            case 2:
                return "IPHONE";
            case 3:
                return "ANDROID";
            case 4:
                return "WINDOWS";
            case 5:
                return "EMAIL";
            case 6:
                return "SMS";
            case 7:
                return "XML";
            case 8:
                return "JSON";
            case 9:
                return "VTT";
            case 10:
                return "FBBOT";
            case 11:
                return "INCOMP";
            default:
                throw null;
        }
    }

    /**
     * Uses exact, case-sensitive matching, so "ANDROID" gives 3 but "android" is rejected. A null
     * name throws NullPointerException with a message, and an unknown name throws
     * IllegalArgumentException that ends with that name.
     */
    public static int channelFromName(String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        }
        if (str.equals("UNDEF")) {
            return 1;
        }
        if (str.equals("IPHONE")) {
            return 2;
        }
        if (str.equals("ANDROID")) {
            return 3;
        }
        if (str.equals("WINDOWS")) {
            return 4;
        }
        if (str.equals("EMAIL")) {
            return 5;
        }
        if (str.equals("SMS")) {
            return 6;
        }
        if (str.equals("XML")) {
            return 7;
        }
        if (str.equals("JSON")) {
            return 8;
        }
        if (str.equals("VTT")) {
            return 9;
        }
        if (str.equals("FBBOT")) {
            return 10;
        }
        if (str.equals("INCOMP")) {
            return 11;
        }
        throw new IllegalArgumentException("No enum constant de.talnolor.data.PushChannel.Type.".concat(str));
    }

    @Override
    public String getOptionsDescription() {
        return "";
    }
}
