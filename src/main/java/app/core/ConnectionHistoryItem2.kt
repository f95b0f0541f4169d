package app.core

/** A connection as the connection history keeps it (a saved trip), under the name the details screen uses. */
typealias ConnectionHistoryItem2 = de.talnolor.data.history.ConnectionHistoryRepository.ConnectionData
