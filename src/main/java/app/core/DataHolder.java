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
}
