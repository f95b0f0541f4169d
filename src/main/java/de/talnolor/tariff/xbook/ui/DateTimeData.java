/*
 * Holds one mutable date for a date and time input; it is null until setDate is called.
 */
package de.talnolor.tariff.xbook.ui;

import app.core.DateTime;
import app.core.input.datetime.DateTimeHolder;

public final class DateTimeData implements DateTimeHolder {
    public DateTime date;

    DateTimeData() {
    }

    @Override
    public void setDate(DateTime date) {
        this.date = date;
    }

    @Override
    public DateTime getDate() {
        return date;
    }
}
