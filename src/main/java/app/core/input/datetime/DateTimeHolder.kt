package app.core.input.datetime

import app.core.DateTime

/** Keeps the date and time chosen in a date-time input; null while none is chosen. */
interface DateTimeHolder {
    var date: DateTime?
}
