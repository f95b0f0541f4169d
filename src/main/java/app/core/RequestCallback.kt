package app.core

/** Where a checked connection request goes: on to the search, or back to the user with why it failed. */
interface RequestCallback {
    fun dispatchRequest(requestParams: ConnectionRequestParams, reiseloesung: Boolean)

    fun onRequestFailed(requestParams: ConnectionRequestParams, message: String)
}
