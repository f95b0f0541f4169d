/*
 * Builds the one-line text of a station board row from a list of journeys. Each journey adds its
 * planned and real-time time, its message icons and its attributes, and entries are appended left
 * to right until a pixel width is used up. The departure flag selects departure or arrival data
 * throughout, countdownEnabled switches between countdown and clock-time formatting, and
 * selectedIndex picks which journey is bolded and which one getPlatformText and
 * getStationDescription describe. One RealtimeFormatter, created in the constructor, is
 * reconfigured by setCountdownEnabled and buildText, so these calls share its state.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;
import de.talnolor.utils.GeneralStationTableUtils;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

import java.util.ArrayList;

public class StationTableRowFormatter {

    /**
     * Holds JourneyProvider instances; every read casts to that type.
     */
    public ArrayList departures = new ArrayList<>();
    /**
     * An out-of-range value makes getSelectedDeparture fall back to the first journey and leaves
     * buildText with no bold entry.
     */
    public int selectedIndex;

    /**
     * Side length in pixels of the square bounds given to every message icon in buildText.
     */
    public final int attributeIconHeight;
    public int maxIconHeight;
    public final Context context;
    public final RealtimeFormatter formatter;
    /**
     * True by default; false switches every time, platform, delay and station lookup to arrival
     * data.
     */
    public boolean departure;
    /**
     * buildText sets this once any journey has message icons and never clears it.
     */
    public boolean hasIcons;
    public boolean countdownEnabled;
    public boolean compact;
    /**
     * buildText passes this to GeneralStationTableUtils.isOnDay as the reference for the
     * not-on-day check; this class never assigns it.
     */
    public DataHolder selectedDeparture;
    public CharSequence label;

    /**
     * Reads both icon heights from resources and prepares the shared formatter to show
     * cancellations with the station board real-time icon.
     */
    public StationTableRowFormatter(Context ctx) {
        this.departure = true;
        this.hasIcons = false;
        this.context = ctx;
        Resources res = context.getResources();
        maxIconHeight = res.getDimensionPixelSize(R.dimen.haf_stationtable_prodicon_maxheight);
        attributeIconHeight = GeneralStationTableUtils.getAttributIconHeight(context);

        formatter = new RealtimeFormatter(context);
        formatter.setShowCancelation(true);

        formatter.setRtIconResId(R.drawable.haf_rt_stboard);
    }

    /**
     * Overridable; the base row sets no line limit, and with getEllipsize returning null it asks
     * for no truncation.
     */
    public int getMaxLines() {
        return Integer.MAX_VALUE;
    }

    @Nullable
    public TextUtils.TruncateAt getEllipsize() {
        return null;
    }

    /**
     * Returns null when there is no journey or the journey has no stop; otherwise it formats the
     * departure or arrival platform, as the departure flag chooses, with the haf_descr_platform
     * string.
     */
    @Nullable
    public final String getPlatformText() {

        JourneyProvider journey = getSelectedDeparture();
        if (journey == null) {
            return null;
        }

        Stop stop = journey.getStop();
        if (stop == null) {
            return null;
        }

        Platform platformString = (departure ? stop.getDeparturePlatform() : stop.getArrivalPlatform());

        return StringUtils.formatPlatform(context, platformString, R.string.haf_descr_platform);
    }

    /**
     * Example: with three departures, a selectedIndex of 5 or -1 returns the first, and an index
     * of 1 returns the second; an empty list returns null.
     */
    @Nullable
    public final JourneyProvider getSelectedDeparture() {
        if (departures.isEmpty()) {
            return null;
        }

        boolean isSelected = selectedIndex >= 0 && selectedIndex < departures.size();

        return isSelected ? (JourneyProvider) departures.get(selectedIndex) : (JourneyProvider) departures.get(0);
    }

    /**
     * Unlike getPlatformText, this does not check for a null stop, so the selected journey must
     * have a stop and a location.
     */
    @Nullable
    public final String getStationDescription() {
        JourneyProvider journey = getSelectedDeparture();
        if (journey == null) {
            return null;
        }

        Stop stop = journey.getStop();

        String stopName = stop.getLocation().getName();

        int resId = departure ? R.string.haf_descr_departure_station : R.string.haf_descr_arrival_station;

        return context.getResources().getString(resId, stopName);
    }

    /**
     * Each entry is measured together with its leading separator. Entries are added while the
     * running total stays within maxWidth, and the loop stops at the first entry that does not
     * fit, so any later, shorter entries are dropped too. Example: maxWidth 200 with entry widths
     * 90, 80 and 50 keeps the first two (170), since 170 + 50 exceeds 200. A null paint skips
     * measuring and appends every entry.
     */
    @NonNull
    public final SpannableStringBuilder buildText(@Nullable TextPaint paint, int maxWidth) {
        SpannableStringBuilder sbTemp = new SpannableStringBuilder();
        int totalWidth = 0;
        for (int i = 0; i < departures.size(); i++) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // Five spaces separate entries; the first entry has none.
            if (i != 0) {
                sb.append("     ");
            }
            JourneyProvider journey = (JourneyProvider) departures.get(i);

            // The translation is looked up by getTypeName, so a subclass can change which
            // attribute texts load by overriding that method.
            AttributeTranslation attributeTranslation = AttributeTranslationProvider.get(context).forType(this.getTypeName());
            MessageAttributeLoader attributeLoader = new MessageAttributeLoader(attributeTranslation);
            ArrayList<Message2> messages = attributeLoader.load(journey.getStop());
            ArrayList<Drawable> icons = new ArrayList<>(messages.size());

            for (Message2 message : messages) {
                icons.add(ImageUtils.getMessageIconByType(context, message));
            }

            for (Drawable icon : icons) {
                icon.setBounds(0, 0, attributeIconHeight, attributeIconHeight);
            }

            Stop stop = journey.getStop();

            int plannedTime = departure ? stop.getDepartureTime() : stop.getArrivalTime();
            int realTime = departure ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
            boolean delayVisibility = departure ? stop.hasDepartureApproxDelay() : stop.hasArrivalApproxDelay();
            boolean canceled = departure ? stop.isDepartureCanceled() : stop.isArrivalCanceled();
            int delayColor = departure ? stop.getDepartureDelayColor() : stop.getArrivalDelayColor();


            // The formatter is shared across journeys, so each journey's reference day must be set
            // before its time is formatted.
            formatter.setCountdownReferenceDays(journey.getReferenceDate().getDayCount());

            Spannable deptimeRaw = countdownEnabled ? formatter.getFormattedCountdown(plannedTime, realTime, delayVisibility, canceled, delayColor) : formatter.getFormattedTime(plannedTime, realTime, delayVisibility, canceled, delayColor);

            SpannableStringBuilder timeBuilder = new SpannableStringBuilder(deptimeRaw);

            // Bold applies only to an in-range selectedIndex, so the first-journey fallback of
            // getSelectedDeparture is not bolded here.
            boolean isSelected = selectedIndex >= 0 && selectedIndex < departures.size();

            if (isSelected) {
                if (i == selectedIndex) {
                    StyleSpan spanBold = new StyleSpan(Typeface.BOLD);
                    timeBuilder.setSpan(spanBold, 0, timeBuilder.length(), 0);
                }
            }

            CharSequence onDayString;
            // A journey not on the same day as selectedDeparture gets the not-on-day symbol after
            // its time.
            if (GeneralStationTableUtils.isOnDay(journey, selectedDeparture, departure)) {
                onDayString = "";
            } else {
                onDayString = GeneralStationTableUtils.getIsNotOnDaySymbol(context);
            }

            timeBuilder.append(onDayString);

            // The message icons are embedded into the time text, so they sit next to the time and
            // before the attributes.
            sb.append(TalnolorTextUtils.getTextWithImages(timeBuilder, icons));
            if (icons.size() != 0) {
                this.hasIcons = true;
            }

            CharSequence attributes = GeneralStationTableUtils.getAttributes(journey, context, attributeIconHeight);
            if (attributes != null) {
                sb.append(attributes);
            }

            if (paint != null) {
                float textWidth = Layout.getDesiredWidth(sb, paint);
                if ((totalWidth + textWidth) <= maxWidth) {
                    totalWidth += textWidth;
                    sbTemp.append(sb);
                } else {
                    break;
                }
            } else {
                sbTemp.append(sb);
            }
        }
        return sbTemp;
    }

    /**
     * Key for the attribute translation lookup in buildText; subclasses can override it to use
     * other translations.
     */
    public String getTypeName() {
        return "StationBoardJourneyInfo";
    }

    /**
     * Does nothing when the value is unchanged. Enabling switches delayed times to the REAL_ICON
     * format. Disabling restores the format configured in MainConfig and the stationtable delay
     * color resource.
     */
    public final void setCountdownEnabled(boolean enabled) {
        if (countdownEnabled != enabled) {
            countdownEnabled = enabled;
            if (enabled) {
                formatter.setDelayedTimeFormat(MainConfig.DelayedTimeFormat.REAL_ICON);
            } else {
                formatter.setDelayedTimeFormat(MainConfig.instance.getDelayedTimeFormat());
                formatter.setDelayColorResource("stationtable");
            }
        }
    }

    /** The product icon size of the row (ProductResourceProvider.ICON_NORMAL or ICON_SMALL). */
    public int iconType;
    /** Whether the row's description ends with the hint that messages can be opened; spoken once. */
    public boolean showMessagingHint;
}
