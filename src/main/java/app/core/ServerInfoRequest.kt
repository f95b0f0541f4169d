package app.core

/** A request of the backend's server info; forceRefresh asks for it afresh. */
class ServerInfoRequest {
    @JvmField
    var forceRefresh = false
}
