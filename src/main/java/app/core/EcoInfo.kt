package app.core

/** The environmental figures of a connection: the server's rating and its CO2 in kg (-1.0 for unknown). */
class EcoInfo(val rating: Int? = null, val co2: Double = -1.0)
