package app.core

/**
 * Tariff information of a location or connection, as sent by the server.
 */
class Tariff
