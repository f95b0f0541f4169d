package de.talnolor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import app.core.Attribute;
import app.core.DataHolder;
import app.core.JourneyProvider;
import de.talnolor.common.R;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;

/**
 * Helpers for station table rows: attribute icons, and whether a journey runs on the day shown.
 */
public final class GeneralStationTableUtils {
    private GeneralStationTableUtils() {
    }

    /** The height of the attribute icons in a row, in pixels. */
    public static int getAttributIconHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.haf_stationtable_attribute_icon_height);
    }

    /**
     * Whether the journey's time at the board's stop falls on the day of the reference. Times past
     * midnight (more than 1440 minutes) count on the following days. Without a reference every
     * journey is on the day.
     */
    public static boolean isOnDay(JourneyProvider journey, DataHolder reference, boolean departure) {
        if (reference == null || journey == null || journey.getStop() == null) {
            return true;
        }
        Stop stop = journey.getStop();
        int minutes = departure ? stop.getDepartureTime() : stop.getArrivalTime();
        int day = journey.getReferenceDate().getDayCount() + (minutes > 0 ? minutes / 1440 : 0);
        return day == reference.getDayCount();
    }

    /** The mark put behind times that are not on the shown day. */
    public static CharSequence getIsNotOnDaySymbol(Context context) {
        return context.getString(R.string.haf_stationtable_not_on_day_symbol);
    }

    /**
     * The journey's stop attributes that have an icon (drawable haf_attr_&lt;code&gt;), as image
     * spans, or null when none has one.
     */
    public static CharSequence getAttributes(JourneyProvider journey, Context context, int iconHeight) {
        Stop stop = journey.getStop();
        JourneyPropertyList<Attribute> attributes = stop != null ? stop.getAttributes() : null;
        if (attributes == null || attributes.isEmpty()) {
            return null;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (Attribute attribute : attributes) {
            if (attribute.getCode() == null) {
                continue;
            }
            String name = "haf_attr_" + attribute.getCode().toLowerCase(java.util.Locale.ROOT);
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            Drawable icon = id != 0 ? ContextCompat.getDrawable(context, id) : null;
            if (icon == null) {
                continue;
            }
            icon.setBounds(0, 0, iconHeight, iconHeight);
            text.append(' ');
            int start = text.length();
            text.append('\uFFFC');
            text.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text.length() > 0 ? text : null;
    }
}
