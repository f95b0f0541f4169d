package app.core

import de.talnolor.data.StyledProductIcon

import de.talnolor.ticketing.PaymentService

/**
 * The ticket shop's payment services, each shown with its icon.
 */
object IconUtils {
    @JvmStatic
    var paymentServices: List<PaymentService> = emptyList()

    /** The icon of a product that the server gave no icon for: an empty one. */
    @JvmStatic
    fun defaultIcon(product: Any?, context: Any?): StyledProductIcon = StyledProductIcon()
}
