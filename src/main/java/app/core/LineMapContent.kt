package app.core

import android.content.Context

/** What a map shows while it shows one line (section) of a connection. */
class LineMapContent(@JvmField val journey: JourneyLeg?, @JvmField val product: JourneyLeg?) {
    companion object {
        @JvmStatic
        fun create(context: Context, journey: JourneyLeg?, product: JourneyLeg?): LineMapContent = LineMapContent(journey, product)
    }
}
