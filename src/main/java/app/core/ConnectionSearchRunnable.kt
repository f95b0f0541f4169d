package app.core

import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel

/** Stands for DispatchRunnable2 kind 20 while that dispatcher is out of the build: the taxi booking searches its connection. */
class ConnectionSearchRunnable(private val receiver: ExternalLinkTaxiBookingViewModel, private val argument: ConnectionSearchParams) : Runnable {
    override fun run() {
        receiver.startConnectionSearch(argument)
    }
}
