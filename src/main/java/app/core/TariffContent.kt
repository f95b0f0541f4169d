package app.core

/**
 * External fare content (a ticket shop, a web page) and how to open it: its title, whether it
 * sticks to the bottom of the details, and the trip or place it is for.
 */
class TariffContent {
    @JvmField
    var title: String? = null
    @JvmField
    var sticky = false
    @JvmField
    var connection: Connection? = null
    @JvmField
    var requestParams: ConnectionRequest? = null
    @JvmField
    var location: de.talnolor.data.Location? = null
}
