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

    /** The moment in milliseconds since the epoch. */
    /** {@link #toMillis()} under the name that the request screens call it by. */
    public long getMillis() {
        return toMillis();
    }

    public long toMillis() {
        return calendar.getTimeInMillis();
    }

    public void setTimeMillis(long timeMillis) {
        calendar.setTimeInMillis(timeMillis);
    }

    /**
     * The same day at a stop's time value: minutes from the start of the day, past 1440 on the
     * following days (e.g. 1470 is 00:30 on the next day); a negative time leaves the moment unchanged.
     */
    public DataHolder withTime(int time) {
        Calendar result = (Calendar) calendar.clone();
        if (time >= 0) {
            result.set(Calendar.HOUR_OF_DAY, (time / 60) % 24);
            result.set(Calendar.MINUTE, time % 60);
            result.set(Calendar.SECOND, 0);
            result.set(Calendar.MILLISECOND, 0);
            result.add(Calendar.DAY_OF_MONTH, time / 1440);
        }
        return new DataHolder(result.getTimeInMillis());
    }

    /** The day of the week counted from Monday: 0 = Monday ... 6 = Sunday. */
    /** Moves the time on by the given minutes. */
    public void shift(int minutes) {
        calendar.add(Calendar.MINUTE, minutes);
    }

    public int getWeekDay() {
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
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

    /** Negative, zero or positive as this moment lies before, at or after the other. */
    public int compareWith(DataHolder other) {
        return Long.compare(toMillis(), other.toMillis());
    }

    /** Two values are equal when they stand for the same moment. */
    @Override
    public boolean equals(Object other) {
        return other instanceof DataHolder && ((DataHolder) other).toMillis() == toMillis();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(toMillis());
    }

    /** Moves the moment by the minutes (negative for earlier). */
    public void addMinutes(int minutes) {
        calendar.add(Calendar.MINUTE, minutes);
    }

    /** {@link #compareWith}; the second argument asks to compare the days only. */
    public int compare(DataHolder other, boolean dayOnly) {
        return dayOnly ? Integer.compare(getDayCount(), other.getDayCount()) : compareWith(other);
    }
}
