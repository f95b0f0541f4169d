package app.core

import de.talnolor.data.TalnolorDataTypes.MapHintType

/** A hint shown on a map (notification, loading indicator ...) with its text. */
open class MapMessage(val type: MapHintType, val text: String)
