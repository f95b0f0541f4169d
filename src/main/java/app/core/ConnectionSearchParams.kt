package app.core

/** The parameters of a connection search: the connection request (HciConnectionDataSource.search's params). */
typealias ConnectionSearchParams = ConnectionRequest
