package app.core

/** An external content as the app takes it: its type and its data (a link, a point of sale ...). */
class TariffEntry(val type: ExternalContentType, val data: String)
