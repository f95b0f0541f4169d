package app.core

/**
 * The outcome of a request beside its journeys: the error info and the general messages.
 */
interface ConnectionInfo {
    val errorInfo: HciErrorInfo
        get() = HciErrorInfo(de.talnolor.hci.model.HCIServiceError.OK, null)

    fun getMessageCount(): Int

    fun getMessage(position: Int): JourneyMessage
}
