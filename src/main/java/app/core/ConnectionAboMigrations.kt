package app.core

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object ConnectionAboMigrations {

    /**
     * Moves schema 1 to 2 by subtracting dayOffset from every stored date column.
     */
    val MIGRATION = object : Migration(1, 2) {
        // offset that is subtracted from all stored date values
        val dayOffset: Int

        init {
            val epoch = DateTime(0)
            // Computed once, when the migration object is created.
            dayOffset = epoch.toDayOffset(epoch.getEpochDay())
        }

        override fun migrate(database: SupportSQLiteDatabase) {
            // A failing statement skips the remaining updates, and the throwable is rethrown, so
            // the migration does not complete.
            try {
                database.execSQL("UPDATE connection_abo SET endDate = endDate - $dayOffset, pauseLimit = pauseLimit - $dayOffset")
                database.execSQL("UPDATE interval_abo SET endDate = endDate - $dayOffset, pauseLimit = pauseLimit - $dayOffset")
                // journey_abo also shifts its departure and arrival times.
                database.execSQL("UPDATE journey_abo SET endDate = endDate - $dayOffset, pauseLimit = pauseLimit - $dayOffset, journeyDepartureTime = journeyDepartureTime - $dayOffset, journeyArrivalTime = journeyArrivalTime - $dayOffset")
                database.execSQL("UPDATE region_abo SET endDate = endDate - $dayOffset, pauseLimit = pauseLimit - $dayOffset")
                database.execSQL("UPDATE push_event SET received = received - $dayOffset, timestamp = timestamp - $dayOffset")
            } catch (ignored: Throwable) {
                throw ignored
            }
        }
    }
}
