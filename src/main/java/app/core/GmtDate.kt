package app.core

/**
 * A date in the Gregorian calendar including time in the GMT time zone.
 */
public data class GmtDate(
    public val seconds: Int,
    public val minutes: Int,
    public val hours: Int,
    public val dayOfWeek: DayOfWeek,
    public val dayOfMonth: Int,
    public val dayOfYear: Int,
    public val month: Month,
    public val year: Int,
    public val timestamp: Long
) : Comparable<GmtDate> {

    /**
     * Ordering uses timestamp alone while equals compares every field, so compareTo can return 0
     * for unequal instances.
     */
    override fun compareTo(other: GmtDate): Int {
        return timestamp.compareTo(other.timestamp)
    }

    /**
     * The printed prefix is "GMTDate", not the class name.
     */
    override fun toString(): String =
        "GMTDate(seconds=$seconds, minutes=$minutes, hours=$hours, dayOfWeek=$dayOfWeek, " +
            "dayOfMonth=$dayOfMonth, dayOfYear=$dayOfYear, month=$month, year=$year, timestamp=$timestamp)"

    public companion object {
        init {
            // Run once when the class is initialized
            GmtDates.fromTimestamp(0L)
        }
    }
}
