/*
 * Adapts a TicketProductData to the TariffProductData interface by forwarding every property to
 * the wrapped object on each read, so no values are stored here. The three location properties
 * differ: each non-null location is wrapped in a new LocationWrapper, and null passes through as
 * null. flatFare is exposed as isFlatFare, and requiredLibrary is exposed as a function instead of
 * a property.
 */
package app.core

import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.TariffProductData
import java.util.Date

class TariffProductWrapper(val tariffProductData: TicketProductData) : TariffProductData {

    override val comfortLevelIdentifier: String
        get() = tariffProductData.comfortLevelIdentifier

    override val currency: String
        get() = tariffProductData.currency

    override val customerTypeIdentifier: String
        get() = tariffProductData.customerTypeIdentifier

    /**
     * Each read creates a new wrapper, so two reads return distinct objects that wrap the same
     * location.
     */
    override val destinationLocation: Marker?
        get() = tariffProductData.destinationLocation
            ?.let { LocationWrapper(it) }

    override val path: String
        get() = tariffProductData.path

    override val price: Int
        get() = tariffProductData.price

    override val productIdentifier: String
        get() = tariffProductData.productIdentifier

    override val productOwnerIdentifier: String
        get() = tariffProductData.productOwnerIdentifier

    override val quantity: Int
        get() = tariffProductData.quantity

    override val reconstructionKey: String
        get() = tariffProductData.reconstructionKey

    override val service: String
        get() = tariffProductData.service

    /**
     * Same wrapping rule as destinationLocation: null stays null.
     */
    override val startLocation: Marker?
        get() = tariffProductData.startLocation
            ?.let { LocationWrapper(it) }

    override val tariffLevelIdentifier: String
        get() = tariffProductData.tariffLevelIdentifier

    override val tariffZoneIdentifiers: List<String>
        get() = tariffProductData.tariffZoneIdentifiers

    override val validityBegin: Date
        get() = tariffProductData.validityBegin

    /**
     * Same wrapping rule as the other two locations.
     */
    override val viaLocation: Marker?
        get() = tariffProductData.viaLocation
            ?.let { LocationWrapper(it) }

    /**
     * Reads the wrapped flatFare property under the interface's isFlatFare name.
     */
    override val isFlatFare: Boolean
        get() = tariffProductData.flatFare

    /**
     * The interface asks for a function, so this forwards the wrapped requiredLibrary property.
     */
    override fun requiredLibrary(): TalnolorDataTypes.TicketingLibraryType {
        return tariffProductData.requiredLibrary
    }
}
