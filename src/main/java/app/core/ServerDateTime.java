package app.core;

import java.util.Calendar;

/**
 * A moment the server gave as HCI date ("yyyyMMdd") and optional time ("HHmmss", or "ddHHmmss" with a
 * day offset), in local time. Without a time it stands for the whole day.
 */
public class ServerDateTime extends DataHolder {
    private final boolean timeKnown;

    public ServerDateTime(long timeMillis, boolean timeKnown) {
        super(timeMillis);
        this.timeKnown = timeKnown;
    }

    /** Whether the server gave a time of day (false: the moment is the start of the day). */
    public boolean hasTime() {
        return timeKnown;
    }

    /**
     * Reads an HCI date and time; a null or empty time gives the start of the day. Throws
     * IllegalArgumentException for a missing or malformed date or a malformed time.
     */
    public static ServerDateTime parse(String date, String time) {
        if (date == null || date.length() != 8) {
            throw new IllegalArgumentException("Invalid date " + date);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        try {
            calendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
                    Integer.parseInt(date.substring(6, 8)));
            if (time == null || time.isEmpty()) {
                return new ServerDateTime(calendar.getTimeInMillis(), false);
            }
            if (time.length() != 6 && time.length() != 8) {
                throw new IllegalArgumentException("Invalid time " + time);
            }
            String clock = time.substring(time.length() - 6);
            int days = time.length() == 8 ? Integer.parseInt(time.substring(0, 2)) : 0;
            calendar.add(Calendar.DAY_OF_MONTH, days);
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(clock.substring(0, 2)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(clock.substring(2, 4)));
            calendar.set(Calendar.SECOND, Integer.parseInt(clock.substring(4, 6)));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid date or time " + date + " " + time, e);
        }
        return new ServerDateTime(calendar.getTimeInMillis(), true);
    }
}
