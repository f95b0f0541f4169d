package app.core;

import java.util.Calendar;

/**
 * A moment in local time (now unless given), read field by field.
 */
public class DataHolder {
    public final Calendar calendar;

    public DataHolder() {
        this(System.currentTimeMillis());
    }

    public DataHolder(long timeMillis) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
    }

    /** A Calendar field such as Calendar.SECOND. */
    public int getField(int field) {
        return calendar.get(field);
    }

    /** Whole days from 1970-01-01 to this moment's local day (the same for every time of a day). */
    public int getDayCount() {
        long local = calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return (int) Math.floorDiv(local, 24L * 60 * 60 * 1000);
    }

    /** Minutes from the start of this moment's local day. */
    public int getMinuteOfDay() {
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }
}
