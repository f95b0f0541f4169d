package app.core

import de.talnolor.data.StyledProductIcon

import de.talnolor.ticketing.PaymentService

/**
 * The ticket shop's payment services, each shown with its icon.
 */
object IconUtils {
    /** The connection options profile that the planner's options are set from; null for none. */
    var optionsProfile: String? = null

    /** The icons' holder under the instance form that the request screen calls it by. */
    @JvmStatic
    fun getInstance(): IconUtils = this

    /** Sets the options profile; null clears it. */
    fun clear(profile: String?) {
        optionsProfile = profile
    }

    @JvmStatic
    var paymentServices: List<PaymentService> = emptyList()

    /** The icon of a product that the server gave no icon for: an empty one. */
    @JvmStatic
    fun defaultIcon(product: Any?, context: Any?): StyledProductIcon = StyledProductIcon()
}
