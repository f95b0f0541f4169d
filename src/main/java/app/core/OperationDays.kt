package app.core

/** The days a journey or connection runs: the server's texts for its regular and irregular days, and its day bitmask. */
class OperationDays(val regular: String?, val irregular: String?, val bitmask: String?)
