/*
 * Replaces the spinner's adapter with one that lists each journey's direction text, built with the
 * flyout's context; a null list leaves the spinner empty.
 */
package app.core

import android.widget.ArrayAdapter
import android.widget.Spinner
import de.talnolor.data.Journey
import de.talnolor.utils.StringUtils

class DirectionSpinnerUpdater(private val flyout: JourneyFlyout, private val directionSpinner: Spinner) : (List<Journey>?) -> Unit {
    override fun invoke(journeys: List<Journey>?) {
        directionSpinner.adapter = ArrayAdapter(flyout.context, android.R.layout.simple_spinner_dropdown_item, journeys?.map { journey ->
            StringUtils.getJourneyDirection(flyout.context, journey, true)
        } ?: emptyList())
    }
}
