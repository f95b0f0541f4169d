package app.core

/** The check box screens of a push subscription (weekdays, monitor flags, channels). */
object MultiCheckboxScreen {
    /** The back stack that the check box screens are opened on. */
    const val BACKSTACK_TAG = "MultiCheckboxScreen"
}
