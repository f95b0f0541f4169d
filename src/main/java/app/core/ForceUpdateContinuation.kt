/*
 * Exposes the view model's update as a suspending extension that only delegates to it.
 */
package app.core

suspend fun TicketOverviewViewModel.forceUpdate() {
    update()
}
