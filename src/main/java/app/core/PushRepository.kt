/*
 * Stores push alerts and their events through the DAO. A route alert is keyed by origin,
 * destination and a seven-slot weekday pattern from createPattern. Lookups call the DAO directly,
 * while every write method takes one shared mutex, so writes started from different coroutines run
 * one after another. The instance field must be assigned before anything reads it.
 */
package app.core

import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.PushEvent
import de.talnolor.data.push.PushDao
import kotlinx.coroutines.sync.Mutex

/**
 * A repository class for accessing the push database.
 */
class PushRepository(val dao: PushDao) {
    private val mutex = Mutex()

    companion object {
        // Volatile makes an assignment from one thread visible to the others, and reading the
        // field before it is assigned throws UninitializedPropertyAccessException.
        @Volatile
        @JvmStatic
        lateinit var instance: PushRepository

        /**
         * Builds a seven character weekday pattern with a '1' at the connection's weekday.
         */
        @JvmStatic
        fun createPattern(connection: Connection): String {
            return StringBuilder(7).apply {
                // For example, weekDay 3 gives "___1___" and weekDay 7 gives "1______", while a
                // negative weekDay matches no slot and gives all underscores.
                val position = connection.date.weekDay % 7
                repeat(7) { i ->
                    append(if (i == position) '1' else '_')
                }
            }.toString()
        }
    }

    /**
     * This uses the same origin, destination and pattern key as hasConnectionAboId, so the two
     * calls agree on which alert a connection maps to.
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

    /** The alert of the connection's route on its weekday, null when there is none. */
    fun findForConnection(connection: Connection): AboReference? = createConnectionAboId(connection)

    /** The stored alerts by id. */
    val aboStore: PushDao
        get() = dao

    fun findById(id: String?): AboReference? = id?.let { dao.getAbo(it) }

    suspend fun removeChannelFromAllAbos(channelId: String?) {
        // Unlock sits in finally so the lock is released even when a DAO call throws, and because
        // Mutex is not reentrant, calling another locking method from inside would suspend
        // forever.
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
            // Missing timestamps are filled before the delete, so getLastTimestamp still sees the
            // stored events of that alert.
            events.forEach { event ->
                if (event.timestamp == null) {
                    event.timestamp = dao.getLastTimestamp(event.aboId)
                }
            }

            // Every stored event of each alert in the batch is replaced by the new ones.
            dao.deleteByAboIds(events.map { it.aboId })
            dao.insertEvents(events)
        } finally {
            mutex.unlock()
        }
    }

    suspend fun saveAll(abos: List<AboReference>) {
        mutex.lock()
        try {
            // Alerts are inserted one at a time under the lock, and an empty list writes nothing.
            abos.forEach {
                dao.insert(it)
            }
        } finally {
            mutex.unlock()
        }
    }
}
