package app.core

/**
 * A server remark attached to a location or trip: its kind code and its text.
 */
class InfoText(kind: String?, txtN: String?) : Message2(Message2.KIND_REMARK, kind, null, txtN, null, 0, null)
