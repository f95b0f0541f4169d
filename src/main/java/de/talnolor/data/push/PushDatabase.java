/*
 * Builds the single Room database of the four subscription tables and the message table, registers
 * the connection subscription migration and hands out its DAO.
 */
package de.talnolor.data.push;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import app.core.ConnectionAboMigrations;
import app.core.ParamConverters;
import app.core.PushValueConverters;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.PushEvent;
import de.talnolor.data.RegionPushAbo;

/**
 * The app's push database: the user's subscriptions (connection, interval, journey, region) and
 * the messages received for them.
 */
@Database(entities = {ConnectionPushAbo.class, IntervalPushAbo.class, JourneyPushAbo.class, RegionPushAbo.class, PushEvent.class},
        version = 2, exportSchema = false)
@TypeConverters({PushValueConverters.class, ParamConverters.class})
public abstract class PushDatabase extends RoomDatabase {
    // Volatile, so other threads see the finished database; it is only written under the class
    // lock.
    private static volatile PushDatabase instance;
    // The application context the instance was built for.
    private static Context owner;

    public abstract PushDao pushDao();

    /** The one database of the application, opened on first use. */
    public static PushDatabase getInstance(Context context) {
        // Keying on the application context means every caller in the process gets the same
        // instance, and the database does not keep an activity alive.
        Context application = context.getApplicationContext();
        synchronized (PushDatabase.class) {
            // A different application context makes a new database replace the cached one.
            if (instance == null || owner != application) {
                instance = Room.databaseBuilder(application, PushDatabase.class, "push.db")
                        .addMigrations(ConnectionAboMigrations.INSTANCE.getMIGRATION()).build();
                owner = application;
            }
            return instance;
        }
    }
}
