package app.core

/**
 * The outcome of a request beside its journeys: the error info and the general messages.
 */
interface ConnectionInfo {
    val errorInfo: HciErrorInfo

    fun getMessageCount(): Int

    fun getMessage(position: Int): JourneyMessage
}
