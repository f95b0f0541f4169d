/*
 * Turns planned and realtime minutes into styled text whose look depends on state set beforehand:
 * the delayed-time format, delay and on-time colours, the realtime icon, the reference day and
 * whether cancellations are shown. getFormattedTime builds a clock text according to the format.
 * getFormattedCountdown builds a countdown from the reference day and the current time, and hands
 * over to getFormattedTime when the time is not close. Both end in markCanceled, so cancellation
 * styling is applied in one place. Setters change only later calls, because text is built afresh
 * each time.
 */
package de.talnolor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;

import androidx.core.content.ContextCompat;

import app.core.DataHolder;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;

import java.util.Locale;

/**
 * Formats planned and realtime minutes (from the start of the journey's day, -1 for none) as clock
 * times ("10:05") or countdowns ("5 min"), coloured by delay and struck through when cancelled.
 */
public class RealtimeFormatter {
    private final Context context;
    private boolean showCancelation;
    private int rtIconResId;
    private int countdownReferenceDays;
    private MainConfig.DelayedTimeFormat delayedTimeFormat;
    private int delayColor;
    private int onTimeColor;

    public RealtimeFormatter(Context context) {
        this.context = context;
        // Without a MainConfig instance, the formatter falls back to showing the planned time and
        // then the real time.
        this.delayedTimeFormat = MainConfig.instance != null ? MainConfig.instance.getDelayedTimeFormat()
                : MainConfig.DelayedTimeFormat.PLANNED_AND_REAL;
        // The countdown reference defaults to today's day count according to DataHolder; minutes
        // of other days need setCountdownReferenceDays.
        this.countdownReferenceDays = new DataHolder().getDayCount();
        // A null place selects the general delay and on-time colours, so both colour fields are
        // set before any formatting.
        setDelayColorResource(null);
    }

    public void setShowCancelation(boolean showCancelation) {
        this.showCancelation = showCancelation;
    }

    public void setRtIconResId(int rtIconResId) {
        this.rtIconResId = rtIconResId;
    }

    /** The day (days since 1970-01-01) that the minutes of the following calls count from. */
    public void setCountdownReferenceDays(int days) {
        this.countdownReferenceDays = days;
    }

    public void setDelayedTimeFormat(MainConfig.DelayedTimeFormat format) {
        this.delayedTimeFormat = format;
    }

    /**
     * Picks the delay colours of a place, e.g. "stationtable": the colours haf_rt_delay_&lt;place&gt;
     * and haf_rt_ontime_&lt;place&gt; when they exist, else the general ones.
     */
    public void setDelayColorResource(String place) {
        delayColor = ContextCompat.getColor(context, colorRes("haf_rt_delay", place, R.color.haf_rt_delay));
        onTimeColor = ContextCompat.getColor(context, colorRes("haf_rt_ontime", place, R.color.haf_rt_ontime));
    }

    private int colorRes(String base, String place, int fallback) {
        if (place == null) {
            return fallback;
        }
        // For the place "stationtable" this looks up "haf_rt_delay_stationtable"; getIdentifier
        // returns 0 when no such colour exists, and then the general colour is used.
        int id = context.getResources().getIdentifier(base + "_" + place, "color", context.getPackageName());
        return id != 0 ? id : fallback;
    }

    /** The time as clock text in the chosen delayed-time format. */
    public Spannable getFormattedTime(int planned, int realtime, boolean approxDelay, boolean canceled, int delayColorArgb) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (planned < 0 && realtime < 0) {
            return text;
        }
        boolean hasRealtime = realtime >= 0;
        // A delay exists only when both times are known, e.g. planned 600 and realtime 605 give 5;
        // otherwise it is 0.
        int delay = hasRealtime && planned >= 0 ? realtime - planned : 0;
        // A nonzero delayColorArgb overrides the configured colours; an early departure, with a
        // negative delay, gets the on-time colour.
        int color = delayColorArgb != 0 ? delayColorArgb : (delay > 0 ? delayColor : onTimeColor);
        // Without a realtime the default branch is forced, so REAL_ICON never formats clock(-1).
        switch (hasRealtime ? delayedTimeFormat : MainConfig.DelayedTimeFormat.PLANNED_AND_REAL) {
            case REAL_ICON:
                appendColored(text, clock(realtime), color);
                appendRtIcon(text);
                break;
            case DELAY_MINUTES:
                text.append(clock(planned >= 0 ? planned : realtime));
                if (hasRealtime) {
                    text.append(' ');
                    // With planned 600 and realtime 605 this gives "10:00 +5"; an early time gives
                    // "10:00 -2", because the number carries its own minus, and zero gives "+0".
                    appendColored(text, (delay >= 0 ? "+" : "") + delay, color);
                }
                break;
            default:
                text.append(clock(planned >= 0 ? planned : realtime));
                // With planned 600 and realtime 605 this gives "10:00 10:05"; an on-time departure
                // shows "10:00" alone.
                if (hasRealtime && delay != 0) {
                    text.append(' ');
                    appendColored(text, clock(realtime), color);
                }
                break;
        }
        if (approxDelay && hasRealtime) {
            // Inserting at the front shifts the existing colour spans with the text, so they stay
            // on their parts.
            text.insert(0, "~");
        }
        return markCanceled(text, canceled);
    }

    /**
     * The time as minutes from now: "now" when due, "N min" within the hour, else the clock time.
     * The realtime counts when there is one.
     */
    public Spannable getFormattedCountdown(int planned, int realtime, boolean approxDelay, boolean canceled, int delayColorArgb) {
        int minutes = realtime >= 0 ? realtime : planned;
        if (minutes < 0) {
            return new SpannableStringBuilder();
        }
        DataHolder now = new DataHolder();
        // Both moments are minutes on a common day-count scale, so minutes of 1440 or more, past
        // midnight, still compare correctly. With now at 600 on the reference day and minutes 605,
        // left is 5 and the text is "5 min".
        long due = (long) countdownReferenceDays * 24 * 60 + minutes;
        long current = (long) now.getDayCount() * 24 * 60 + now.getMinuteOfDay();
        long left = due - current;
        // Countdown covers left from -1 to 59: -1 and 0 read "now", and 60 or more, or more than a
        // minute past, fall back to the clock time.
        if (left >= 60 || left < -1) {
            return getFormattedTime(planned, realtime, approxDelay, canceled, delayColorArgb);
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        String countdown = left <= 0 ? context.getString(R.string.haf_stationtable_now)
                : String.format(Locale.getDefault(), "%d %s", left, context.getString(R.string.haf_format_stationlist_minuten));
        if (realtime >= 0) {
            int delay = planned >= 0 ? realtime - planned : 0;
            appendColored(text, countdown, delayColorArgb != 0 ? delayColorArgb : (delay > 0 ? delayColor : onTimeColor));
            appendRtIcon(text);
        } else {
            text.append(countdown);
        }
        return markCanceled(text, canceled);
    }

    private Spannable markCanceled(SpannableStringBuilder text, boolean canceled) {
        // Strikethrough needs both the per-call canceled flag and setShowCancelation(true); empty
        // text is left unchanged.
        if (canceled && showCancelation && text.length() > 0) {
            text.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    private void appendRtIcon(SpannableStringBuilder text) {
        // A zero id means no realtime icon was configured, so nothing is appended.
        if (rtIconResId == 0) {
            return;
        }
        Drawable icon = ContextCompat.getDrawable(context, rtIconResId);
        if (icon != null) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.haf_rt_icon_size);
            icon.setBounds(0, 0, size, size);
            int start = text.length();
            // The object replacement character serves as the single placeholder that the ImageSpan
            // draws the icon over.
            text.append('\uFFFC');
            text.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void appendColored(SpannableStringBuilder text, String part, int color) {
        int start = text.length();
        text.append(part);
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Minutes of the day as "HH:mm"; times past midnight wrap around. */
    static String clock(int minutes) {
        // The double modulo wraps both ways: -30 becomes 1410, shown as "23:30", and 1505 becomes
        // 65, shown as "01:05".
        int ofDay = ((minutes % 1440) + 1440) % 1440;
        return String.format(Locale.getDefault(), "%02d:%02d", ofDay / 60, ofDay % 60);
    }
}
