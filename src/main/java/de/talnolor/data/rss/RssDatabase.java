/*
 * Gives the process one Room database over the file rss.db, holding the channel and item tables
 * and reached through rssDao; getInstance creates it on first use.
 */
package de.talnolor.data.rss;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.core.RssDao;

/**
 * The app's news database (channels and items), one instance per process.
 */
@Database(entities = {RssChannel.class, RssItem.class}, version = 1, exportSchema = false)
public abstract class RssDatabase extends RoomDatabase {
    // volatile, so a thread that sees a non-null instance outside the lock also sees the fully
    // built database.
    private static volatile RssDatabase instance;

    public abstract RssDao rssDao();

    public static RssDatabase getInstance(Context context) {
        RssDatabase db = instance;
        if (db == null) {
            synchronized (RssDatabase.class) {
                db = instance;
                if (db == null) {
                    // The application context keeps the singleton from holding an activity alive.
                    db = Room.databaseBuilder(context.getApplicationContext(), RssDatabase.class, "rss.db").build();
                    instance = db;
                }
            }
        }
        return db;
    }
}
