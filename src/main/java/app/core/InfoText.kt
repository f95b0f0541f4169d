package app.core

/**
 * A server remark attached to a location or trip: its kind code and its text.
 */
data class InfoText(val kind: String?, val txtN: String?)
