package app.core

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCITariffResult

object ParcelWriter {
    /** The tariff of a location or connection as the server sent it, with its overview references. */
    @JvmStatic
    fun createTariff(result: HCITariffResult, overviewRefs: List<Int>?, reconstructionKey: String?, common: HCICommon?): Tariff =
        Tariff(result, overviewRefs.orEmpty(), reconstructionKey)
}
