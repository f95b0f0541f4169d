package app.core

import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.PushEvent
import de.talnolor.data.push.PushDao
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.RegionPushAbo
import kotlinx.coroutines.sync.Mutex

/**
 * A repository class for accessing the push database.
 */
class PushRepository(val dao: PushDao) {
    /**
     * Keeps each multi-step DAO sequence below from interleaving with another.
     */
    private val mutex = Mutex()

    companion object {
        @Volatile
        @JvmStatic
        lateinit var instance: PushRepository

        /**
         * Builds a seven character weekday pattern with a '1' at the connection's weekday.
         */
        @JvmStatic
        fun createPattern(connection: Connection): String {
            return StringBuilder(7).apply {
                // E.g. weekDay 3 gives "___1___"; weekDay 7 wraps to "1______".
                val position = connection.date.weekDay % 7
                repeat(7) { i ->
                    append(if (i == position) '1' else '_')
                }
            }.toString()
        }
    }

    /**
     * The same route on another weekday yields a different pattern, hence a different abo.
     */
    fun createConnectionAboId(connection: Connection): ConnectionPushAbo {
        return dao.getConnectionAbo(
            connection.originId,
            connection.destinationId,
            createPattern(connection)
        )
    }

    fun hasConnectionAboId(connection: Connection): Boolean {
        return dao.hasConnectionAbo(
            connection.originId,
            connection.destinationId,
            createPattern(connection)
        )
    }

    fun getAbo(id: String): AboReference? {
        return dao.getAbo(id)
    }

    suspend fun removeChannelFromAllAbos(channelId: String?) {
        mutex.lock()
        try {
            dao.findAbosByChannel(channelId).forEach { abo ->
                abo.subscribedChannelIds.remove(channelId)
                dao.update(abo)
            }
        } finally {
            mutex.unlock()
        }
    }

    suspend fun save(events: List<PushEvent>) {
        mutex.lock()
        try {
            events.forEach { event ->
                if (event.timestamp == null) {
                    // Must precede the delete below, which removes the events this lookup reads.
                    event.timestamp = dao.getLastTimestamp(event.aboId)
                }
            }

            // Drops every stored event of each affected abo, so the batch replaces rather than
            // appends.
            dao.deleteByAboIds(events.map { it.aboId })
            dao.insertEvents(events)
        } finally {
            mutex.unlock()
        }
    }

    suspend fun saveAll(abos: List<AboReference>) {
        mutex.lock()
        try {
            abos.forEach {
                dao.insert(it)
            }
        } finally {
            mutex.unlock()
        }
    }

    /**
     * All subscriptions, each with its messages (newest first); updated whenever a subscription or
     * a message changes. Subscriptions with the newest message come first.
     */
    fun observeAbosWithEvents(): LiveData<List<AboWithEventsBase>> {
        val result = MediatorLiveData<List<AboWithEventsBase>>()
        val sources = listOf(
            dao.observeConnectionAbos(), dao.observeIntervalAbos(), dao.observeJourneyAbos(),
            dao.observeRegionAbos(), dao.observeEvents()
        )
        val combine = Observer<Any?> {
            if (sources.any { it.value == null }) return@Observer
            val events = (sources[4].value as List<PushEvent>).groupBy { it.aboId }
            val entries = ArrayList<AboWithEventsBase>()
            (sources[0].value as List<ConnectionPushAbo>).forEach { entries.add(AboWithEvents(it, events[it.id].orEmpty())) }
            (sources[1].value as List<IntervalPushAbo>).forEach { entries.add(PushAboWithEvents(it, events[it.id].orEmpty())) }
            (sources[2].value as List<JourneyPushAbo>).forEach { entries.add(JourneyAboWithEvents(it, events[it.id].orEmpty())) }
            (sources[3].value as List<RegionPushAbo>).forEach { entries.add(RegionAboWithEvents(it, events[it.id].orEmpty())) }
            result.value = entries.sortedByDescending { entry -> entry.events().maxOfOrNull { it.received.toMillis() } ?: 0L }
        }
        sources.forEach { result.addSource(it, combine) }
        return result
    }

    /** Marks the messages of the subscription as seen. */
    suspend fun markRead(aboId: String) {
        mutex.lock()
        try {
            dao.markEventsRead(aboId)
        } finally {
            mutex.unlock()
        }
    }
}
