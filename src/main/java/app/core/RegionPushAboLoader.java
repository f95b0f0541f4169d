/*
 * Loads region push subscriptions together with their push events inside one database transaction.
 * A first pass over the cursor gives every subscription id an empty event list in a map, and
 * fetchPushEvents receives that map. A second pass builds one RegionPushAbo per row and pairs it
 * with the list found under its id. The cursor is closed and the transaction ended even when
 * reading fails, and the query is released when this object is finalized.
 */
package app.core;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import de.talnolor.data.PushEvent;
import de.talnolor.data.RegionPushAbo;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class RegionPushAboLoader implements Callable {
    public final PushSubscriptionStore database;
    /**
     * Held until finalize releases it, so call can run this query more than once before then.
     */
    public final RoomSQLiteQuery query;

    public RegionPushAboLoader(PushSubscriptionStore database, RoomSQLiteQuery query) {
        this.database = database;
        this.query = query;
    }

    @Override
    public final Object call() {
      // Reading the rows and fetching their events inside one transaction makes both steps see the
      // same data.
      this.database.database.beginTransaction();
      ArrayList<RegionAboWithEvents> result;
      try {
        Cursor cursor = DBUtil.query(database.database, this.query, true);
        try {
          // Each column index is looked up by name, so a query that lacks any of these columns
          // throws IllegalArgumentException before any row is read.
          int regionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "regionId");
          int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
          int regionNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "regionName");
          int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
          int selectedWeekdaysIndex = CursorUtil.getColumnIndexOrThrow(cursor, "selectedWeekdays");
          int partDescriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "partDescription");
          int monitorFlagsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "monitorFlags");
          int endDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endDate");
          int subscribedChannelIdsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subscribedChannelIds");
          int noSoundIndex = CursorUtil.getColumnIndexOrThrow(cursor, "noSound");
          int pauseLimitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pauseLimit");
          int notifyDepartureWithoutRTMinIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notifyDepartureWithoutRTMin");
          int notifyLeadTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notifyLeadTime");
          int notifyInitialDelayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notifyInitialDelay");
          // Keys are subscription ids. Duplicate ids share one key, so two rows with the same id
          // are paired with the same event list.
          ArrayMap<String, ArrayList<PushEvent>> mapOfPushEvents = new ArrayMap<>();

          while(cursor.moveToNext()) {
            String pushEventId = cursor.getString(idIndex);
            // Only ids not yet in the map get a new list, so an existing list is never replaced.
            ArrayList<PushEvent> events = mapOfPushEvents.getOrDefault(pushEventId, null);
            if (events == null) {
              mapOfPushEvents.put(pushEventId, new ArrayList<PushEvent>());
            }
          }

          // Rewinding to before the first row lets the second loop start at row 0; without it,
          // that loop would find no rows left.
          cursor.moveToPosition(-1);
          // The lists read from this map after this call are the ones paired with each
          // subscription below.
          this.database.fetchPushEvents(mapOfPushEvents);
          // The capacity equals the row count because each row adds exactly one entry.
          ArrayList<RegionAboWithEvents> list = new ArrayList<>(cursor.getCount());

          while (cursor.moveToNext()) {
              RegionPushAbo abo;
              // A row whose every column is null gives a null subscription, but it is still added
              // to the result with an event list.
              if (cursor.isNull(regionIdIndex) && cursor.isNull(idIndex) && cursor.isNull(regionNameIndex) && cursor.isNull(statusIndex) && cursor.isNull(selectedWeekdaysIndex) && cursor.isNull(partDescriptionIndex) && cursor.isNull(monitorFlagsIndex) && cursor.isNull(endDateIndex) && cursor.isNull(subscribedChannelIdsIndex) && cursor.isNull(noSoundIndex) && cursor.isNull(pauseLimitIndex) && cursor.isNull(notifyDepartureWithoutRTMinIndex) && cursor.isNull(notifyLeadTimeIndex) && cursor.isNull(notifyInitialDelayIndex)) {
                abo = null;
              } else {
                abo = new RegionPushAbo(cursor.getInt(regionIdIndex));
                Long time = null;
                String value = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                abo.setId(value);
                value = cursor.isNull(regionNameIndex) ? null : cursor.getString(regionNameIndex);
                abo.setRegionName(value);
                value = cursor.isNull(statusIndex) ? null : cursor.getString(statusIndex);
                // Stored strings pass through converters to become typed values; a null column
                // reaches its converter as null.
                abo.setStatus(PushValueConverters.statusFromString(value));
                value = cursor.isNull(selectedWeekdaysIndex) ? null : cursor.getString(selectedWeekdaysIndex);
                abo.setSelectedWeekdays(PushValueConverters.weekdaysFromString(value));
                value = cursor.isNull(partDescriptionIndex) ? null : cursor.getString(partDescriptionIndex);
                abo.setPartDescription(value);
                value = cursor.isNull(monitorFlagsIndex) ? null : cursor.getString(monitorFlagsIndex);
                abo.setMonitorFlags(PushValueConverters.stringListFromString(value));
                time = cursor.isNull(endDateIndex) ? null : cursor.getLong(endDateIndex);
                // Timestamps are stored as longs and turned into calendars; a null column passes
                // null to the converter.
                abo.setEndDate(ParamConverters.myCalendarFromTimestamp(time));
                value = cursor.isNull(subscribedChannelIdsIndex) ? null : cursor.getString(subscribedChannelIdsIndex);
                abo.setSubscribedChannelIds(PushValueConverters.stringListFromString(value));
                int noSound = cursor.getInt(noSoundIndex);
                // Any non-zero stored value means true, e.g. 1 or 2 give noSound true and only 0
                // gives false.
                boolean isNoSound = true;
                if (noSound == 0) {
                  isNoSound = false;
                }

                abo.setNoSound(isNoSound);
                time = cursor.isNull(pauseLimitIndex) ? null : cursor.getLong(pauseLimitIndex);
                abo.setPauseLimit(ParamConverters.myCalendarFromTimestamp(time));
                abo.setNotifyDepartureWithoutRTMin(cursor.getInt(notifyDepartureWithoutRTMinIndex));
                abo.setNotifyLeadTime(cursor.getInt(notifyLeadTimeIndex));
                abo.setNotifyInitialDelay(cursor.getInt(notifyInitialDelayIndex));
              }

              // If the row's id is not in the map, the subscription gets a new empty list instead
              // of null.
              String aboId = cursor.getString(idIndex);
              ArrayList<PushEvent> events = mapOfPushEvents.getOrDefault(aboId, null);
              if (events == null) {
                events = new ArrayList<>();
              }

              list.add(new RegionAboWithEvents(abo, events));
          }
          // The transaction is marked successful only after every row has been built; an exception
          // before this point leaves it unmarked, so endTransaction rolls it back.
          database.database.setTransactionSuccessful();
          result = list;
        } finally {
          // The finally blocks are nested, so the cursor is closed before the transaction ends.
          cursor.close();
        }
      } finally {
        this.database.database.endTransaction();
      }

      return result;
    }

    @Override
    public final void finalize() {
        // Releasing here ties the query's lifetime to the collection of this loader rather than to
        // any single call.
        this.query.release();
    }
}
