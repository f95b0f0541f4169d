package app.core

/** The code's other name for the tariff of a connection or location. */
typealias ProductContext = Tariff
