package app.core

import android.content.Context
import java.util.Locale

/** The fares of a connection as the details show them, read from the connection's tariff. */
object TariffProvider {
    /** A fare: its name, for whom, and its price in the currency's smallest unit. */
    class Fare(@JvmField val name: String, @JvmField val traveller: String?, @JvmField val price: Int, @JvmField val currency: String?) {
        val priceText: String
            get() = String.format(Locale.US, "%s %d.%02d", currency ?: "", price / 100, price % 100).trim()
    }

    /** The fares of the tariff (every fare set's), in the server's order; none without a tariff. */
    @JvmStatic
    fun getTariffs(context: Context, tariff: Tariff?, connection: Connection?): List<Fare> =
        tariff?.result?.fareSetL.orEmpty().flatMap { set ->
            set.fareL.orEmpty().mapNotNull { fare -> fare.prc?.let { Fare(fare.name ?: "", set.desc, it, fare.cur) } }
        }

    /** The tariff state that the details show: the fares, and no external (shop) content in this app. */
    @JvmStatic
    fun getTariffState(context: Context, tariff: Tariff?, forDetails: Boolean, connection: Connection?): TariffState =
        TariffState(null, getTariffs(context, tariff, connection))
}
