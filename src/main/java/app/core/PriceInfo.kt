package app.core

/** The price of a connection in cents and its currency; -1 when none is known. */
class PriceInfo(val price: Int = -1, val currency: String? = null)
