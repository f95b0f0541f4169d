package app.core

import de.talnolor.data.Location
import de.talnolor.data.TalnolorDataTypes.RevitalisationState

/**
 * A location that was sent to the server to be checked again: the key it was sent under (eteId),
 * what the server found (still valid, updated, broken) and the location as the server has it now.
 */
data class RequestLocation(val key: String?, val state: RevitalisationState, val location: Location?)
