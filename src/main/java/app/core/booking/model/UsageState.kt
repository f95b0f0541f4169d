package app.core.booking.model

import de.talnolor.booking.service.TaxiBookingStateProperties
import de.talnolor.booking.service.UsageDto

/** The state of a booking in use, with the provider's detail text. */
class UsageState(@JvmField val status: String?, @JvmField val detail: String?) {

    constructor(usage: UsageDto) : this(
        (usage.descriptor?.properties as? TaxiBookingStateProperties)?.status ?: (usage as? de.talnolor.booking.service.TaxiUsageDto)?.state,
        (usage.descriptor?.properties as? TaxiBookingStateProperties)?.detail,
    )

    companion object {
        @JvmField
        val ERROR = UsageState("ERROR", null)
    }
}
