package app.core

import de.talnolor.data.Location
import de.talnolor.trm.TrmLocationType

/** What a planner screen is about for tracking and campaigns: its page and the place it concerns. */
class TripPlannerState(val page: TrackingPage, val locationType: TrmLocationType, val location: Location?)
