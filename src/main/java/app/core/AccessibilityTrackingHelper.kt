package app.core

/** What the tracking of the navigation tells apart. */
class AccessibilityTrackingHelper {
    /** Where the navigation was started from. */
    enum class TrackingStartFlow {
        MAP_NAVIGATE_BUTTON
    }
}
