/*
 * Searches for places carrying the VI attribute, turns each result into a TripListItem and
 * publishes the list to DimpVisitPlaceRepository on the main thread. Attributes supply the values
 * first, and matching info texts then override them.
 */
package app.core

import android.content.Context
import android.text.TextUtils
import app.core.DimpVisitPlaceRepository
import app.core.LocationQuery
import app.core.ObjectUtils
import app.core.TripListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadVisitPlacesAction(private val context: Context) {
    suspend operator fun invoke() {
        val lq = LocationQuery()
        "VI".takeIf {
            !TextUtils.isEmpty(it)
        }?.let {
            lq.attributeKeys.add(it)
        }
        // The 4 bit is set only when a key was added, and the constant key always passes the
        // emptiness check.
        if (lq.attributeKeys.size > 0) lq.flags = lq.flags or 4
        lq.withAttributes = true

        // If the search fails, nothing is published and the earlier places stay.
        val group = ObjectUtils.getLocationSearch(context).search(arrayOf(lq)).getOrNull()
            ?: return

        val locations = ArrayList<TripListItem>()

        for (it in group) {
            var visit = ""
            // Priority stays 1 when neither source gives PO.
            var priority = 1
            var barrierInfo = ""
            for (attribute in it.attributes) {
                when (attribute.first) {
                    "VI" -> visit = attribute.second
                    "PO" -> priority = Integer.valueOf(attribute.second)
                    "BI" -> barrierInfo = attribute.second
                }
            }

            for (infoText in it.infotexts) {
                // Info texts without a kind are skipped. A VI or BI text without txtN keeps the
                // earlier value.
                when (infoText.kind ?: continue) {
                    "VI" -> visit = infoText.txtN ?: continue
                    "PO" -> priority = Integer.valueOf(infoText.txtN ?: priority.toString())
                    "BI" -> barrierInfo = infoText.txtN ?: continue
                }
            }

            locations.add(TripListItem(priority, it, visit, barrierInfo))
        }

        withContext(Dispatchers.Main) {
            DimpVisitPlaceRepository.places.value = locations
        }

    }
}
