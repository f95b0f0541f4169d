/*
 * Derives TIER booking display state as LiveData: the order is mapped to its TIER vehicle, whose
 * type code, status and isActive combine into bikeInUseLive, while label and battery text come
 * from the same vehicle. It also formats tariff text, refreshes state after loading order details
 * and posts an event on failed operations.
 */
package app.core

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import de.talnolor.spf.R
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.postEvent

class TierBookingDetailsViewModel(application: Application, service: BookingService) :
    TrackingViewModel(application, service) {

    private val helper = TierHelper(application)

    override fun getHelper(): ResultFormatter = helper

    private val bike = Transformations.map(order, VehicleFromStateMapper())
    /**
     * True for a non-blank booking id, false for a blank one, and null when the id is null.
     */
    val isBooked: LiveData<Boolean?> = Transformations.map(bookingId, NonBlankStringMapper())

    /**
     * Holds the vehicle's type code, such as "BIKE", or null when there is no TIER vehicle.
     */
    val isBikeInUse: LiveData<String?> =
        Transformations.map(bike, ChargeMapper())

    /**
     * Live Data that is true when [isActive] is true, the vehicle type is BIKE and the vehicle status is IN_USE
     */
    val bikeInUseLive: LiveData<Boolean> =
        isBikeInUse.multiMapLiveData(
            vehicleStatus,
            isActive,
            BikeInUseCombiner()
        )

    val vehicleLabel: LiveData<String> = Transformations.map(bike, Function<TierVehicle?, String> {
        // A missing vehicle or code gives an empty string as the format argument.
        helper.context.getString(R.string.haf_xbook_tier_scooter_no, it?.vehicleCode?.toString().orEmpty())
    })

    val batteryLevel: LiveData<String?> = Transformations.map(bike, Function<TierVehicle?, String?> {
        // Converted with toInt before the percent sign is appended, giving for example "87%".
        it?.batteryLevel?.let { battery -> battery.toInt().toString() + "%" }
    })

    val loading = MutableLiveData(false)

    /**
     * returns the formatted tariff info of the first section if it is a TIER section with both prices set
     */
    override fun getTariffText(booking: ConnectionResult?): String? {
        // Null when there is no first section or it is not a TierSection.
        val tariffEtc = (booking?.connection?.sections?.firstOrNull() as? TierSection)?.offer?.tariff as TierTariff?
        if (tariffEtc != null) {
            val price = tariffEtc.price
            val unitPrice = tariffEtc.unitPrice
            val priceCurrency = tariffEtc.currency
            if (price != null && unitPrice != null) {
                // Both prices are truncated by toInt before formatting and fill the text as unit
                // price, then price.
                val priceString = helper.formatPrice(price.toInt(), priceCurrency)
                val unitPriceString = helper.formatPrice(unitPrice.toInt(), priceCurrency)
                return helper.context.getString(R.string.haf_xbook_tier_tariff_info, unitPriceString, priceString)
            }
        }
        return null
    }

    /**
     * Loads the order and refreshes the state afterwards
     */
    override suspend fun getOrderDetails(orderId: String?) {
        super.getOrderDetails(orderId)
        refreshState()
    }

    /**
     * maps the order to its TIER vehicle, if it has one
     */
    private class VehicleFromStateMapper : Function<Order?, TierVehicle?> {
        override fun apply(input: Order?): TierVehicle? = input?.currentBooking()?.vehicle as? TierVehicle
    }

    private class NonBlankStringMapper : Function<String?, Boolean?> {
        override fun apply(input: String?): Boolean? = input?.let { !it.isBlank() }
    }

    private class ChargeMapper : Function<TierVehicle?, String?> {
        override fun apply(input: TierVehicle?): String? = input?.vehicleType?.code
    }

    private class BikeInUseCombiner : Function3<String?, VehicleStatus?, Boolean?, Boolean> {
        /**
         * All three must hold: isActive exactly true, type code "BIKE" and status IN_USE; any null
         * input yields false.
         */
        override fun invoke(t1: String?, t2: VehicleStatus?, t3: Boolean?): Boolean =
            t3 == true && t1 == "BIKE" && t2 == VehicleStatus.IN_USE
    }

    override fun onOperationResult(operationResult: OperationResult) {
        if (operationResult.success) return //Do nothing on success
        operationFailedEvent.postEvent()
    }


    fun requestSelection(vehicle: VehicleRef?, vehicleId: String) {
        // The vehicle key is built only when a vehicle reference is given; otherwise the operation
        // carries null beside the id.
        sendOperation(TierOperation(vehicleId, vehicle?.let { VehicleKey(it.id, it.type) }))
    }
}
