/*
 * Loads stored push subscriptions together with their push events inside one database transaction.
 * call runs the Room query and first collects every row's id as a key in a map of event lists,
 * which it hands to the store's fetchPushEvents. It then rewinds the cursor and builds one
 * IntervalPushAbo per row through the value converters, pairing each with the list stored under
 * its id. The result keeps cursor order and has one PushAboWithEvents per row. The query object is
 * released only when the loader is finalized.
 */
package app.core;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.PushEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PushAboLoader implements Callable {

    /**
     * Provides the database and the batch event lookup used by call.
     */
    public final PushSubscriptionStore repository;
    /**
     * Owned by this loader and released in finalize, so it must not be released elsewhere while
     * call can still run.
     */
    public final RoomSQLiteQuery query;

    public PushAboLoader(PushSubscriptionStore repository, RoomSQLiteQuery query) {
        this.repository = repository;
        this.query = query;
    }

    @Override
    public final Object call() {
        // Both the subscription query and the event lookup run inside this transaction.
        // endTransaction in the outer finally commits only if setTransactionSuccessful was
        // reached; otherwise the transaction is rolled back.
        repository.database.beginTransaction();
        try {
            Cursor cursor = DBUtil.query(repository.database, query, true);
            try {
                // Each column index is resolved once before looping; a column missing from the
                // query result throws here, before any row is read.
                int _cursorIndexOfReqParams = CursorUtil.getColumnIndexOrThrow(cursor, "reqParams");
                int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                int _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndexOrThrow(cursor, "selectedWeekdays");
                int _cursorIndexOfPartDescription = CursorUtil.getColumnIndexOrThrow(cursor, "partDescription");
                int _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndexOrThrow(cursor, "monitorFlags");
                int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(cursor, "endDate");
                int _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndexOrThrow(cursor, "subscribedChannelIds");
                int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(cursor, "noSound");
                int _cursorIndexOfPauseLimit = CursorUtil.getColumnIndexOrThrow(cursor, "pauseLimit");
                int _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndexOrThrow(cursor, "notifyDepartureWithoutRTMin");
                int _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndexOrThrow(cursor, "notifyLeadTime");
                int _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndexOrThrow(cursor, "notifyInitialDelay");
                // First pass: one empty list per distinct id, so a subscription appearing in
                // several rows shares a single list. For ids a, b, a the map ends with two keys.
                ArrayMap<String, ArrayList<PushEvent>> _collectionPushEvents = new ArrayMap<String, ArrayList<PushEvent>>();
                while (cursor.moveToNext()) {
                    final String _tmpKey;
                    _tmpKey = cursor.getString(_cursorIndexOfId);
                    if (_collectionPushEvents.getOrDefault(_tmpKey, null) == null) {
                        _collectionPushEvents.put(_tmpKey, new ArrayList<PushEvent>());
                    }
                }
                // Rewinds to before the first row so the second pass's moveToNext starts again at
                // row 0.
                cursor.moveToPosition(-1);
                // The store receives the whole map in one call instead of one call per row; the
                // second pass reads the lists back from this same map.
                repository.fetchPushEvents(_collectionPushEvents);
                // Sized to the row count because every row adds exactly one entry, even when its
                // item is null.
                final ArrayList _result = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    final IntervalPushAbo _item;
                    final String _tmp_1;
                    // A row produces a null item only when all thirteen mapped columns are null. A
                    // single non-null column, such as noSound, is enough to build an item with
                    // nulls elsewhere.
                    if (!(cursor.isNull(_cursorIndexOfReqParams) && cursor.isNull(_cursorIndexOfId) && cursor.isNull(_cursorIndexOfStatus) && cursor.isNull(_cursorIndexOfSelectedWeekdays) && cursor.isNull(_cursorIndexOfPartDescription) && cursor.isNull(_cursorIndexOfMonitorFlags) && cursor.isNull(_cursorIndexOfEndDate) && cursor.isNull(_cursorIndexOfSubscribedChannelIds) && cursor.isNull(_cursorIndexOfNoSound) && cursor.isNull(_cursorIndexOfPauseLimit) && cursor.isNull(_cursorIndexOfNotifyDepartureWithoutRTMin) && cursor.isNull(_cursorIndexOfNotifyLeadTime) && cursor.isNull(_cursorIndexOfNotifyInitialDelay))) {
                        if (cursor.isNull(_cursorIndexOfReqParams)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = cursor.getString(_cursorIndexOfReqParams);
                        }
                        final ConnectionRequest _tmpData_1;
                        // The request parameters are stored as a string and converted back before
                        // the item can be constructed; a null column passes null to the converter.
                        _tmpData_1 = ParamConverters.connectionRequestParamsFromString(_tmp_1);
                        _item = new IntervalPushAbo(_tmpData_1);
                        final String _tmpId;
                        if (cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = cursor.getString(_cursorIndexOfId);
                        }
                        _item.setId(_tmpId);
                        final AboReference.Status _tmpStatus;
                        final String _tmp_2;
                        if (cursor.isNull(_cursorIndexOfStatus)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = cursor.getString(_cursorIndexOfStatus);
                        }
                        // Status, weekdays and the list columns are stored as strings and decoded
                        // by PushValueConverters; null columns reach the converters as null.
                        _tmpStatus = PushValueConverters.statusFromString(_tmp_2);
                        _item.setStatus(_tmpStatus);
                        final boolean[] _tmpSelectedWeekdays;
                        final String _tmp_3;
                        if (cursor.isNull(_cursorIndexOfSelectedWeekdays)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = cursor.getString(_cursorIndexOfSelectedWeekdays);
                        }
                        _tmpSelectedWeekdays = PushValueConverters.weekdaysFromString(_tmp_3);
                        _item.setSelectedWeekdays(_tmpSelectedWeekdays);
                        final String _tmpPartDescription;
                        if (cursor.isNull(_cursorIndexOfPartDescription)) {
                            _tmpPartDescription = null;
                        } else {
                            _tmpPartDescription = cursor.getString(_cursorIndexOfPartDescription);
                        }
                        _item.setPartDescription(_tmpPartDescription);
                        final List<String> _tmpMonitorFlags;
                        final String _tmp_4;
                        if (cursor.isNull(_cursorIndexOfMonitorFlags)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = cursor.getString(_cursorIndexOfMonitorFlags);
                        }
                        _tmpMonitorFlags = PushValueConverters.stringListFromString(_tmp_4);
                        _item.setMonitorFlags(_tmpMonitorFlags);
                        final Long _tmp_5;
                        if (cursor.isNull(_cursorIndexOfEndDate)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = cursor.getLong(_cursorIndexOfEndDate);
                        }
                        // Timestamp columns such as endDate and pauseLimit are read as Long and
                        // turned into calendar values by ParamConverters, with null for an empty
                        // column.
                        _item.setEndDate(ParamConverters.myCalendarFromTimestamp(_tmp_5));
                        final List<String> _tmpSubscribedChannelIds;
                        final String _tmp_6;
                        if (cursor.isNull(_cursorIndexOfSubscribedChannelIds)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = cursor.getString(_cursorIndexOfSubscribedChannelIds);
                        }
                        _tmpSubscribedChannelIds = PushValueConverters.stringListFromString(_tmp_6);
                        _item.setSubscribedChannelIds(_tmpSubscribedChannelIds);
                        final boolean _tmpNoSound;
                        final int _tmp_7;
                        _tmp_7 = cursor.getInt(_cursorIndexOfNoSound);
                        // Stored as an integer: any nonzero value maps to true, so 1 gives true
                        // and 0 gives false.
                        _tmpNoSound = _tmp_7 != 0;
                        _item.setNoSound(_tmpNoSound);
                        final Long _tmp_8;
                        if (cursor.isNull(_cursorIndexOfPauseLimit)) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = cursor.getLong(_cursorIndexOfPauseLimit);
                        }
                        _item.setPauseLimit(ParamConverters.myCalendarFromTimestamp(_tmp_8));
                        final int _tmpNotifyDepartureWithoutRTMin;
                        final int _tmp_9;
                        // The three notification integers are copied as stored, without conversion
                        // or null check.
                        _tmp_9 = cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin);
                        _tmpNotifyDepartureWithoutRTMin = _tmp_9;
                        _item.setNotifyDepartureWithoutRTMin(_tmpNotifyDepartureWithoutRTMin);
                        final int _tmpNotifyLeadTime;
                        final int _tmp_10;
                        _tmp_10 = cursor.getInt(_cursorIndexOfNotifyLeadTime);
                        _tmpNotifyLeadTime = _tmp_10;
                        _item.setNotifyLeadTime(_tmpNotifyLeadTime);
                        final int _tmpNotifyInitialDelay;
                        final int _tmp_11;
                        _tmp_11 = cursor.getInt(_cursorIndexOfNotifyInitialDelay);
                        _tmpNotifyInitialDelay = _tmp_11;
                        _item.setNotifyInitialDelay(_tmpNotifyInitialDelay);
                    } else {
                        _item = null;
                    }
                    final ArrayList<PushEvent> _tmpPushEventsCollection;
                    final String _tmpKey_1;
                    // The id is read again for the event lookup, also for rows whose item is null.
                    _tmpKey_1 = cursor.getString(_cursorIndexOfId);
                    _tmpPushEventsCollection = _collectionPushEvents.getOrDefault(_tmpKey_1, null);
                    final ArrayList<PushEvent> _tmpPushEvents;
                    // Falls back to a new empty list when the map has no list under this id, so
                    // PushAboWithEvents never receives null events.
                    if (_tmpPushEventsCollection != null) {
                        _tmpPushEvents = _tmpPushEventsCollection;
                    } else {
                        _tmpPushEvents = new ArrayList<>();
                    }
                    _result.add(new PushAboWithEvents(_item, _tmpPushEvents));
                }
                // Marked successful only after every row is built; an exception from a converter
                // skips this line, so endTransaction rolls back.
                repository.database.setTransactionSuccessful();
                return _result;
            } finally {
                // The inner finally closes the cursor before the outer one ends the transaction.
                cursor.close();
            }
        } finally {
            repository.database.endTransaction();
        }
    }

    @Override
    public final void finalize() {
        query.release();
    }
}
