/*
 * Derives display values for the current order from one order LiveData, with each property a
 * separate mapping through getCurrentOrder. Text fields fall back to an empty string when the
 * order or field is missing. startTime, productNames and viaNames stay null instead.
 */
package app.core

import android.content.Context

class OrderInfoHolder(val context: Context, orderLiveData: ArrayHolder) {

    private val hotline = orderLiveData.mapLiveData { orderConnectionResult ->
        getCurrentOrder(orderConnectionResult)?.bookingInfo?.hotline.orEmpty()
    }

    val bookingText = orderLiveData.mapLiveData { orderList ->
        getCurrentOrder(orderList)?.bookingInfo?.bookingText.orEmpty()
    }

    val startTime = orderLiveData.mapLiveData { orderList ->
        getCurrentOrder(orderList)?.taxiRP?.startTime
    }

    /**
     * The ticket product names are joined with commas, so tickets A and B give "A, B".
     */
    val productNames = orderLiveData.mapLiveData { orderList ->
        getCurrentOrder(orderList)?.ticket?.ticket?.joinToString(", ") { ticket ->
            ticket.productName
        }
    }

    val viaNames = orderLiveData.mapLiveData { orderList ->
        getCurrentOrder(orderList)?.bookingInfo?.viaProductTexts?.joinToString(", ") { name ->
            name
        }
    }

    val destinationName = orderLiveData.mapLiveData { orderList ->
        getCurrentOrder(orderList)?.taxiRP?.end?.let { end ->
            end.name
        }.orEmpty()
    }

    val bookingMessageText = orderLiveData.mapLiveData { orderList ->
        getCurrentOrder(orderList)?.loadingInfo?.message.orEmpty()
    }

    init {
        // Mapping is created but not kept
        hotline.mapLiveData {
            !it.isNullOrEmpty()
        }
    }

    /**
     * This is true only for a non-empty message, so an absent order yields false.
     */
    val hasBookingMessage = bookingMessageText.mapLiveData { bookingMessage ->
        !bookingMessage.isNullOrEmpty()
    }

    init {
        // Mapping is created but not kept
        orderLiveData.mapLiveData { orderList ->
            getCurrentOrder(orderList).let { Pair(it?.taxiRP?.start, it?.taxiRP?.end) }
        }
    }

    companion object {

        @JvmStatic
        fun getCurrentOrder(orderList: ConnectionResult): GefosOfferRequestProperties? {
            val requestProperties = props(orderList.mgets.items) as? OfferRequestItem
            val mget = requestProperties?.mget
            return mget?.data as GefosOfferRequestProperties?
        }
    }
}
