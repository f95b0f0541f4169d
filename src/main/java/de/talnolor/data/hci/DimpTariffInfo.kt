package de.talnolor.data.hci

/**
 * The tariff of a sharing vehicle as carried (Base64 JSON) in a location's TARIFF_INFO remark:
 * per payload the currency, the unlock price and the prices per number of seconds.
 */
class DimpTariffInfo(
    val payloads: List<Payload>? = null,
) {
    class Payload(
        val currency: String? = null,
        val unlockPrice: String? = null,
        val costPerSecond: List<Cost>? = null,
    )

    /** A price for the given number of seconds. */
    class Cost(
        val price: Double? = null,
        val seconds: Int? = null,
    )
}
