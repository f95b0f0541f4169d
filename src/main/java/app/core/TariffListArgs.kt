package app.core

import android.os.Bundle

/** The arguments of the fare list: the trip's fares (names and prices) and the request as text. */
class TariffListArgs {
    @JvmField
    val bundle = Bundle()

    fun setConnection(connection: Connection) {
        val fares = TariffProvider.getTariffs(de.talnolor.app.MainConfig.instance.context, connection.tariff, connection)
        bundle.putStringArray(EXTRA_NAMES, fares.map { it.name }.toTypedArray())
        bundle.putStringArray(EXTRA_PRICES, fares.map { it.priceText }.toTypedArray())
    }

    companion object {
        const val EXTRA_NAMES = "de.talnolor.tariff.TariffListScreen.EXTRA_NAMES"
        const val EXTRA_PRICES = "de.talnolor.tariff.TariffListScreen.EXTRA_PRICES"
    }
}
