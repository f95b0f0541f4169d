package app.core

import de.talnolor.hci.model.HCITariffResult

/**
 * Tariff information of a location or connection, as sent by the server: the result, the
 * references of its overview fares and the connection it belongs to.
 */
class Tariff(val result: HCITariffResult, val overviewRefs: List<Int>, val reconstructionKey: String?)
