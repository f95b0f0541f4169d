package app.core;

import androidx.collection.ArrayMap;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.talnolor.data.PushEvent;

/**
 * The push database as the subscription loaders read it ({@link PushAboLoader},
 * {@link RegionPushAboLoader}): the database, and the messages of each subscription.
 */
public abstract class PushSubscriptionStore {
    public final RoomDatabase database;

    protected PushSubscriptionStore(RoomDatabase database) {
        this.database = database;
    }

    /** The subscription's messages, newest first. */
    public abstract List<PushEvent> getEvents(String aboId);

    /** Fills the list of each subscription id with its messages. */
    public void fetchPushEvents(ArrayMap<String, ArrayList<PushEvent>> events) {
        for (Map.Entry<String, ArrayList<PushEvent>> entry : events.entrySet()) {
            entry.getValue().addAll(getEvents(entry.getKey()));
        }
    }
}
