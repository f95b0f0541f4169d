package de.talnolor.data.rss

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.core.RssDao

/**
 * The app's news database (channels and items), one instance per process.
 */
@Database(entities = [RssChannel::class, RssItem::class], version = 1, exportSchema = false)
abstract class RssDatabase : RoomDatabase() {
    abstract fun rssDao(): RssDao

    companion object {
        @Volatile
        private var instance: RssDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): RssDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, RssDatabase::class.java, "rss.db")
                    .build().also { instance = it }
            }
    }
}
