/*
 * Builds a booking time label from start and end timestamps formatted by the fragment, and returns
 * null unless both of them format to non-null strings.
 */
package app.core

import de.talnolor.spf.R

class BookingTimeLabelFunction(
    private val fragment: EmobilBookingDetailsFragment
) : (Long?, Long?) -> String? {
    override fun invoke(startTimeMillis: Long?, endTimeMillis: Long?): String? {
        val startTime = fragment.formatBookingDateTime(startTimeMillis)
        val endTime = fragment.formatBookingDateTime(endTimeMillis)
        return if (startTime != null && endTime != null) {
            fragment.getString(R.string.haf_xbook_emobil_booking_time, startTime, endTime)
        } else {
            null
        }
    }
}
