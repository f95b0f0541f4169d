package de.talnolor.data

/** The server's reference to a journey (HCI jid), as handed back when asking for its details. */
data class JourneyHandle(val data: String)
