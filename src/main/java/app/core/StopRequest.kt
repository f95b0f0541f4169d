package app.core

import de.talnolor.data.Location

/** What a stop's screen is asked to show: the stop (when already known) and how much of it. */
class StopRequest(val location: Location?, val infoLevel: InfoLevel)

/** How much a stop's screen shows of the stop. */
enum class InfoLevel {
    INFO
}
