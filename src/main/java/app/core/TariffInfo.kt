package app.core

import android.content.Context
import de.talnolor.android.R

/**
 * The summary that a group's header shows of the group's connections: the shortest duration and
 * the fewest changes among them, and whether their search is done.
 */
class TariffInfo(val connections: List<ConnectionData>, val state: ConnectionLoadResult.Status) {
    /** The fewest changes; null without connections. */
    val changes: Int?
        get() = connections.minOfOrNull { it.getChangeCount() }

    /** The group's column among the tariff columns; the groups here have none. */
    val groupIndex: Int?
        get() = null

    /** The shortest duration as text; null without connections. */
    fun durationText(context: Context): String? =
        connections.minOfOrNull { it.getDuration() }?.let { context.getString(R.string.haf_duration_minutes, it) }

    override fun equals(other: Any?): Boolean = other is TariffInfo && other.connections == connections && other.state == state

    override fun hashCode(): Int = connections.hashCode() * 31 + state.hashCode()
}
