package app.core

/**
 * How the connection request screen is shown: an optional title (null for the planner's own),
 * whether it is embedded in another screen (no title, no drawer), whether the search starts at
 * once when origin and destination are set, and the maximum number of location matches offered
 * for a typed name.
 */
data class TalnolorViewParams(
    val title: String?,
    val embedded: Boolean,
    val searchOnStart: Boolean,
    val maxLocationMatches: Int,
)
