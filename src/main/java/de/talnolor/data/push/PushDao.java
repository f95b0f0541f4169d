package de.talnolor.data.push;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.Transaction;
import androidx.room.Update;

import app.core.AboReference;
import app.core.AboWithEvents;
import app.core.AboWithEventsBase;
import app.core.JourneyAboWithEvents;
import app.core.PushAboLoader;
import app.core.PushAboWithEvents;
import app.core.PushSubscriptionStore;
import app.core.RegionAboWithEvents;
import app.core.RegionPushAboLoader;
import app.core.DataHolder;
import app.core.DateTime;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.PushEvent;
import de.talnolor.data.RegionPushAbo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the push subscriptions of all four kinds and their received messages. Methods
 * taking an {@link AboReference} pick the table by the subscription's kind.
 */
@Dao
public abstract class PushDao extends PushSubscriptionStore {

    public PushDao(RoomDatabase database) {
        super(database);
    }

    // --- connection subscriptions

    /**
     * The subscription of the route whose weekdays match the pattern (seven characters, '_' for
     * any weekday, e.g. "__1____" for Wednesday), or null.
     */
    @Query("SELECT * FROM connection_abo WHERE originId = :originId AND destinationId = :destinationId AND selectedWeekdays LIKE :weekdayPattern LIMIT 1")
    public abstract ConnectionPushAbo getConnectionAbo(String originId, String destinationId, String weekdayPattern);

    @Query("SELECT COUNT(*) > 0 FROM connection_abo WHERE originId = :originId AND destinationId = :destinationId AND selectedWeekdays LIKE :weekdayPattern")
    public abstract boolean hasConnectionAbo(String originId, String destinationId, String weekdayPattern);

    @Query("SELECT * FROM connection_abo WHERE id = :id")
    public abstract ConnectionPushAbo getConnectionAboById(String id);

    @Query("SELECT * FROM interval_abo WHERE id = :id")
    public abstract IntervalPushAbo getIntervalAboById(String id);

    @Query("SELECT * FROM journey_abo WHERE id = :id")
    public abstract JourneyPushAbo getJourneyAboById(String id);

    @Query("SELECT * FROM region_abo WHERE id = :id")
    public abstract RegionPushAbo getRegionAboById(String id);

    @Query("SELECT * FROM connection_abo")
    public abstract List<ConnectionPushAbo> getConnectionAbos();

    @Query("SELECT * FROM interval_abo")
    public abstract List<IntervalPushAbo> getIntervalAbos();

    @Query("SELECT * FROM journey_abo")
    public abstract List<JourneyPushAbo> getJourneyAbos();

    @Query("SELECT * FROM region_abo")
    public abstract List<RegionPushAbo> getRegionAbos();

    /**
     * The subscriptions of every kind with their messages, read in one transaction (the interval
     * and region ones by {@link PushAboLoader} and {@link RegionPushAboLoader}); updated whenever
     * a subscription or a message changes.
     */
    public LiveData<List<AboWithEventsBase>> observeAboEvents() {
        return database.getInvalidationTracker().createLiveData(
                new String[]{"connection_abo", "interval_abo", "journey_abo", "region_abo", "push_event"}, true, () -> {
                    List<AboWithEventsBase> result = new ArrayList<>();
                    for (ConnectionPushAbo abo : getConnectionAbos()) {
                        result.add(new AboWithEvents(abo, getEvents(abo.getId())));
                    }
                    result.addAll((List<PushAboWithEvents>) new PushAboLoader(this, RoomSQLiteQuery.acquire("SELECT * FROM interval_abo", 0)).call());
                    for (JourneyPushAbo abo : getJourneyAbos()) {
                        result.add(new JourneyAboWithEvents(abo, getEvents(abo.getId())));
                    }
                    result.addAll((List<RegionAboWithEvents>) new RegionPushAboLoader(this, RoomSQLiteQuery.acquire("SELECT * FROM region_abo", 0)).call());
                    return result;
                });
    }

    /** The ids of all stored subscriptions of every kind. */
    @Query("SELECT id FROM connection_abo UNION SELECT id FROM interval_abo UNION SELECT id FROM journey_abo UNION SELECT id FROM region_abo")
    public abstract List<String> getAboIds();

    /** True when the device holds no subscription. */
    public boolean isEmpty() {
        return getAboIds().isEmpty();
    }

    /** True if a subscription of any kind has the id. */
    public boolean contains(String id) {
        return getAbo(id) != null;
    }

    /** Stores the end of the subscription's push pause (null: not paused). */
    @Transaction
    public void setPauseEnd(String id, DateTime pauseEnd) {
        AboReference abo = getAbo(id);
        if (abo != null) {
            abo.setPauseLimit(pauseEnd);
            update(abo);
        }
    }

    /** The subscription with the id, whatever its kind, or null. */
    @Transaction
    public AboReference getAbo(String id) {
        AboReference abo = getConnectionAboById(id);
        if (abo == null) {
            abo = getIntervalAboById(id);
        }
        if (abo == null) {
            abo = getJourneyAboById(id);
        }
        if (abo == null) {
            abo = getRegionAboById(id);
        }
        return abo;
    }

    /** All subscriptions of every kind, connection subscriptions first. */
    @Transaction
    public List<AboReference> getAllAbos() {
        List<AboReference> abos = new ArrayList<>();
        abos.addAll(getConnectionAbos());
        abos.addAll(getIntervalAbos());
        abos.addAll(getJourneyAbos());
        abos.addAll(getRegionAbos());
        return abos;
    }

    /** The subscriptions that deliver to the push channel. */
    @Transaction
    public List<AboReference> findAbosByChannel(String channelId) {
        List<AboReference> found = new ArrayList<>();
        for (AboReference abo : getAllAbos()) {
            if (abo.getSubscribedChannelIds().contains(channelId)) {
                found.add(abo);
            }
        }
        return found;
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertConnectionAbo(ConnectionPushAbo abo);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertIntervalAbo(IntervalPushAbo abo);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertJourneyAbo(JourneyPushAbo abo);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertRegionAbo(RegionPushAbo abo);

    @Update
    public abstract void updateConnectionAbo(ConnectionPushAbo abo);

    @Update
    public abstract void updateIntervalAbo(IntervalPushAbo abo);

    @Update
    public abstract void updateJourneyAbo(JourneyPushAbo abo);

    @Update
    public abstract void updateRegionAbo(RegionPushAbo abo);

    /** Stores the subscription, replacing one with the same id. */
    public void insert(AboReference abo) {
        if (abo instanceof ConnectionPushAbo) {
            insertConnectionAbo((ConnectionPushAbo) abo);
        } else if (abo instanceof IntervalPushAbo) {
            insertIntervalAbo((IntervalPushAbo) abo);
        } else if (abo instanceof JourneyPushAbo) {
            insertJourneyAbo((JourneyPushAbo) abo);
        } else if (abo instanceof RegionPushAbo) {
            insertRegionAbo((RegionPushAbo) abo);
        } else {
            throw new IllegalArgumentException("Unknown subscription kind " + abo);
        }
    }

    /** Writes the changed subscription back. */
    public void update(AboReference abo) {
        if (abo instanceof ConnectionPushAbo) {
            updateConnectionAbo((ConnectionPushAbo) abo);
        } else if (abo instanceof IntervalPushAbo) {
            updateIntervalAbo((IntervalPushAbo) abo);
        } else if (abo instanceof JourneyPushAbo) {
            updateJourneyAbo((JourneyPushAbo) abo);
        } else if (abo instanceof RegionPushAbo) {
            updateRegionAbo((RegionPushAbo) abo);
        } else {
            throw new IllegalArgumentException("Unknown subscription kind " + abo);
        }
    }

    @Query("DELETE FROM connection_abo WHERE id = :id")
    public abstract void deleteConnectionAbo(String id);

    @Query("DELETE FROM interval_abo WHERE id = :id")
    public abstract void deleteIntervalAbo(String id);

    @Query("DELETE FROM journey_abo WHERE id = :id")
    public abstract void deleteJourneyAbo(String id);

    @Query("DELETE FROM region_abo WHERE id = :id")
    public abstract void deleteRegionAbo(String id);

    /** Removes the subscription, whatever its kind, together with its messages. */
    @Transaction
    public void deleteAbo(String id) {
        deleteConnectionAbo(id);
        deleteIntervalAbo(id);
        deleteJourneyAbo(id);
        deleteRegionAbo(id);
        deleteEvents(id);
    }

    // --- messages

    @Override
    @Query("SELECT * FROM push_event WHERE aboId = :aboId ORDER BY received DESC")
    public abstract List<PushEvent> getEvents(String aboId);

    /** The latest situation time of the subscription's messages, or null. */
    @Query("SELECT MAX(timestamp) FROM push_event WHERE aboId = :aboId")
    public abstract DataHolder getLastTimestamp(String aboId);

    @Query("DELETE FROM push_event WHERE aboId IN (:aboIds)")
    public abstract void deleteByAboIds(List<String> aboIds);

    @Query("DELETE FROM push_event WHERE aboId = :aboId")
    public abstract void deleteEvents(String aboId);

    @Insert
    public abstract void insertEvents(List<PushEvent> events);
}
