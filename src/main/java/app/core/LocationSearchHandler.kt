/*
 * On a picked candidate, resets the controller's current position, then passes the candidate's
 * location and 200 to onLocationSelected.
 */
package app.core

import de.talnolor.data.history.SmartLocationCandidate

class LocationSearchHandler(private val controller: LocationSearchController) :
    (SmartLocationCandidate) -> Unit {
    override fun invoke(candidate: SmartLocationCandidate) {
        controller.requestActions.resetCurrentPosition()
        controller.requestActions.onLocationSelected(
            candidate.location,
            200
        )
    }
}
