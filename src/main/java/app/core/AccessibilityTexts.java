package app.core;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.Location;

/**
 * Spoken texts of journeys for screen readers.
 */
public final class AccessibilityTexts {
    private AccessibilityTexts() {
    }

    /** The line and the stop, e.g. "Bus 100 at Central Station". */
    public static String describeLine(Context context, Location stopLocation, JourneyProvider journey) {
        String product = journey.getProductName() != null ? journey.getProductName() : journey.getLineName();
        if (product == null) {
            product = "";
        }
        if (stopLocation == null || stopLocation.getName().isEmpty()) {
            return product;
        }
        return context.getString(R.string.haf_descr_line_at_stop, product, stopLocation.getName());
    }

    /** Where the journey goes to ("towards X") or comes from ("from X"). */
    public static String describeDirection(Context context, JourneyProvider journey, boolean departure) {
        String direction = de.talnolor.utils.StringUtils.getJourneyDirection(context, journey, departure);
        if (direction.isEmpty()) {
            return "";
        }
        return context.getString(departure ? R.string.haf_descr_direction_to : R.string.haf_descr_direction_from, direction);
    }
}
