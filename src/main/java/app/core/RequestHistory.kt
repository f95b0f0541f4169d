package app.core

/** The connection requests searched in this run, newest first, each once. */
class RequestHistory private constructor() {
    private val requests = ArrayList<ConnectionRequestParams>()

    @Synchronized
    fun add(params: ConnectionRequestParams) {
        requests.removeAll { it.origin?.name == params.origin?.name && it.destination?.name == params.destination?.name }
        requests.add(0, ConnectionRequestParams(params))
    }

    companion object {
        @JvmStatic
        val instance = RequestHistory()
    }
}
