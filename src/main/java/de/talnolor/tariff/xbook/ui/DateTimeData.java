package de.talnolor.tariff.xbook.ui;

import app.core.data.MyCalendar;
import app.core.input.datetime.DateTimeHolder;

/**
 * Holds the chosen date, which is null until set. A null date makes the offer request use the
 * current time.
 */
public final class DateTimeData implements DateTimeHolder {
    public MyCalendar date;

    DateTimeData() {
    }

    @Override
    public void setDate(MyCalendar date) {
        this.date = date;
    }

    @Override
    public MyCalendar getDate() {
        return date;
    }
}
