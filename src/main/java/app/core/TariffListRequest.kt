package app.core

/** The fare overview of a trip (its fare sets), opened from the details' fare button. */
class TariffListRequest(connection: Connection, requestParams: ConnectionRequest?) : TariffListScreen() {
    init {
        arguments = TariffListArgs().apply { setConnection(connection) }.bundle.apply {
            putString("de.talnolor.tariff.TariffListScreen.EXTRA_REQ_PARAMS", requestParams?.toJson(0))
        }
    }
}
