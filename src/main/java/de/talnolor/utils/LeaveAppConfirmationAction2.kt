package de.talnolor.utils

/**
 * Default no-op action of the leave-app confirmation dialog.
 */
internal object LeaveAppConfirmationAction2 : () -> Unit {
    /**
     * Empty body: invoking this action has no side effects at all.
     */
    override fun invoke() {
    }
}
