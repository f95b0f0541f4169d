package app.core

import de.talnolor.ticketing.PaymentService

/**
 * The ticket shop's payment services, each shown with its icon.
 */
object IconUtils {
    @JvmStatic
    var paymentServices: List<PaymentService> = emptyList()
}
