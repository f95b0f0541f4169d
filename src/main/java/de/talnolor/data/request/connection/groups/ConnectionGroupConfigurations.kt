package de.talnolor.data.request.connection.groups

/** The connection groups that the server info configures. */
class ConnectionGroupConfigurations
