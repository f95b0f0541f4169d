package app.core

/**
 * A subscription to a timetable period: the repeat screen's header names its operation days and
 * its end. None of this app's kinds of subscription is one.
 */
abstract class TimetablePushAbo : AboReference() {
    abstract fun getTimetableEnd(): DataHolder?
    abstract fun getOperationDaysText(): String?
}
