package de.talnolor.tracking

import android.content.Context
import de.talnolor.tracking.data.TrackingEntry

/** A usage tracking service: sessions, events and screens of the app. */
interface UsageTracker {
    fun startSession(context: Context?)

    fun endSession()

    /** Gives the service the current user's identity again. */
    fun updateIdentity()

    fun trackEvent(entry: TrackingEntry)

    fun trackScreen(entry: TrackingEntry)
}
