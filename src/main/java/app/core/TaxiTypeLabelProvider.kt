/*
 * Maps each TaxiType to its label string, read from the owner's context resources on each call.
 */
package app.core

import de.talnolor.spf.R

class TaxiTypeLabelProvider(private val owner: OrderInfoHolder) : (TaxiType) -> String {
    override fun invoke(taxiType: TaxiType) = when (taxiType) {
        TaxiType.RIDESHARING -> owner.context.getString(R.string.haf_xbook_taxi_grossraum)
        TaxiType.TAXI -> owner.context.getString(R.string.haf_xbook_taxi_umwelt)
    }
}
