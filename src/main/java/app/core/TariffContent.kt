package app.core

/**
 * External fare content (a ticket shop, a web page) and how to open it: its title, whether it
 * sticks to the bottom of the details, and the trip or place it is for; its type and data (for a
 * booking, TARIFF_XBOOK, the operator's point of sale), as TariffNavigator makes it.
 */
class TariffContent {
    @JvmField
    var key: String? = null
    @JvmField
    var target: String? = null
    @JvmField
    var type: ExternalContentType? = null
    @JvmField
    var data: String? = null
    @JvmField
    var provider: String? = null

    constructor()

    constructor(key: String?, target: String?, type: ExternalContentType?, data: String?, provider: String? = null) {
        this.key = key
        this.target = target
        this.type = type
        this.data = data
        this.provider = provider
    }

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
