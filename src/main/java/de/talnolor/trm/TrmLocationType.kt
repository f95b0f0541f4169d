package de.talnolor.trm

/** Which location of a trip the campaigns of a screen are chosen for. */
enum class TrmLocationType {
    DESTINATION,
}
