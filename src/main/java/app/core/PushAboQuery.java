/*
 * Loads region push subscriptions together with their push events from a database query and
 * returns one entry per row. The cursor is read twice: the first pass gives each distinct id an
 * empty event list, repository.fetchPushEvents is then called with that map, and the second pass
 * builds a RegionPushAbo from each row and pairs it with its id's list. All reading happens
 * between repository.database.c() and k(), with o() called only after the whole list is built.
 */
package app.core;

import android.database.Cursor;

import de.talnolor.data.PushEvent;
import de.talnolor.data.RegionPushAbo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PushAboQuery implements Callable<List<RegionAboWithEvents>> {
    public final PushSubscriptionStore repository;
    /**
     * The query is kept for every call and is given to ga0.b together with the repository
     * database.
     */
    public final lp3 query;

    public PushAboQuery(PushSubscriptionStore repository, lp3 subscriptionQuery) {
        this.repository = repository;
        this.query = subscriptionQuery;
    }

    /**
     * Runs only when the garbage collector finalizes this object, so the moment query.h() is
     * called is not fixed.
     */
    @Override
    public final void finalize() {
        query.h();
    }

    @Override
    public final List<RegionAboWithEvents> call() {
        // k() in the outer finally runs even when reading throws, while o() is reached only on the
        // success path.
        repository.database.c();
        try {
            // ga0.b gets the database, the query and true; the cursor it returns is closed in the
            // inner finally.
            Cursor _cursor = ga0.b(repository.database, query, true);
            try {
                // Column positions are looked up by name once, so both row loops read by index.
                final int _cursorIndexOfRegionId = s90.b(_cursor, "regionId");
                final int _cursorIndexOfId = s90.b(_cursor, "id");
                final int _cursorIndexOfRegionName = s90.b(_cursor, "regionName");
                final int _cursorIndexOfStatus = s90.b(_cursor, "status");
                final int _cursorIndexOfSelectedWeekdays = s90.b(_cursor, "selectedWeekdays");
                final int _cursorIndexOfPartDescription = s90.b(_cursor, "partDescription");
                final int _cursorIndexOfMonitorFlags = s90.b(_cursor, "monitorFlags");
                final int _cursorIndexOfEndDate = s90.b(_cursor, "endDate");
                final int _cursorIndexOfSubscribedChannelIds =
                        s90.b(_cursor, "subscribedChannelIds");
                final int _cursorIndexOfNoSound = s90.b(_cursor, "noSound");
                final int _cursorIndexOfPauseLimit = s90.b(_cursor, "pauseLimit");
                final int _cursorIndexOfNotifyDepartureWithoutRTMin =
                        s90.b(_cursor, "notifyDepartureWithoutRTMin");
                final int _cursorIndexOfNotifyLeadTime = s90.b(_cursor, "notifyLeadTime");
                final int _cursorIndexOfNotifyInitialDelay =
                        s90.b(_cursor, "notifyInitialDelay");
                // Maps each subscription id string to its events; it is filled in three steps:
                // keys in the first pass, then fetchPushEvents, then lookups in the second pass.
                final n8<String, ArrayList<PushEvent>> _collectionEvents =
                        new n8<>();
                // Rows with the same id share one list, because the null check keeps the list put
                // for the first such row.
                while (_cursor.moveToNext()) {
                    final String _tmpKey;
                    _tmpKey = _cursor.getString(_cursorIndexOfId);
                    if (_collectionEvents.getOrDefault(_tmpKey, null) == null) {
                        _collectionEvents.put(_tmpKey, new ArrayList<>());
                    }
                }
                // Rewinds to before the first row; without it the second loop would find the
                // cursor past the end and return an empty list.
                _cursor.moveToPosition(-1);
                // Called once, after every id has a list and before any list is read.
                repository.fetchPushEvents(_collectionEvents);
                // Sized by the row count because exactly one entry is added per row.
                final List<RegionAboWithEvents> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final RegionPushAbo _item;
                    // A row whose mapped columns are all null gives a null item, yet it is still
                    // added with an event list.
                    if (_cursor.isNull(_cursorIndexOfRegionId)
                            && _cursor.isNull(_cursorIndexOfId)
                            && _cursor.isNull(_cursorIndexOfRegionName)
                            && _cursor.isNull(_cursorIndexOfStatus)
                            && _cursor.isNull(_cursorIndexOfSelectedWeekdays)
                            && _cursor.isNull(_cursorIndexOfPartDescription)
                            && _cursor.isNull(_cursorIndexOfMonitorFlags)
                            && _cursor.isNull(_cursorIndexOfEndDate)
                            && _cursor.isNull(_cursorIndexOfSubscribedChannelIds)
                            && _cursor.isNull(_cursorIndexOfNoSound)
                            && _cursor.isNull(_cursorIndexOfPauseLimit)
                            && _cursor.isNull(_cursorIndexOfNotifyDepartureWithoutRTMin)
                            && _cursor.isNull(_cursorIndexOfNotifyLeadTime)
                            && _cursor.isNull(_cursorIndexOfNotifyInitialDelay)) {
                        _item = null;
                    } else {
                        final int _tmpRegionId;
                        // regionId is read without a null check, unlike the text columns below.
                        _tmpRegionId = _cursor.getInt(_cursorIndexOfRegionId);
                        // The item is created from regionId first; every other field is set
                        // afterwards through setters.
                        _item = new RegionPushAbo(_tmpRegionId);
                        final String _tmpId;
                        // Text columns are checked with isNull and passed on as null rather than
                        // read.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        _item.setId(_tmpId);
                        final String _tmpRegionName;
                        if (_cursor.isNull(_cursorIndexOfRegionName)) {
                            _tmpRegionName = null;
                        } else {
                            _tmpRegionName = _cursor.getString(_cursorIndexOfRegionName);
                        }
                        _item.setRegionName(_tmpRegionName);
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfStatus);
                        }
                        // Status, weekdays and list columns hand their raw string, null included,
                        // to PushValueConverters.
                        _item.setStatus(PushValueConverters.statusFromString(_tmp));
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfSelectedWeekdays)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfSelectedWeekdays);
                        }
                        _item.setSelectedWeekdays(PushValueConverters.weekdaysFromString(_tmp_1));
                        final String _tmpPartDescription;
                        if (_cursor.isNull(_cursorIndexOfPartDescription)) {
                            _tmpPartDescription = null;
                        } else {
                            _tmpPartDescription = _cursor.getString(_cursorIndexOfPartDescription);
                        }
                        _item.setPartDescription(_tmpPartDescription);
                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfMonitorFlags)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfMonitorFlags);
                        }
                        _item.setMonitorFlags(PushValueConverters.stringListFromString(_tmp_2));
                        final Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfEndDate)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfEndDate);
                        }
                        // End date and pause limit are stored as long timestamps and converted by
                        // ParamConverters, null included.
                        _item.setEndDate(ParamConverters.myCalendarFromTimestamp(_tmp_3));
                        final String _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfSubscribedChannelIds)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getString(_cursorIndexOfSubscribedChannelIds);
                        }
                        _item.setSubscribedChannelIds(PushValueConverters.stringListFromString(
                                _tmp_4));
                        final boolean _tmpNoSound;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfNoSound);
                        // noSound is stored as an int: 1 gives true, 0 gives false, and any other
                        // non-zero value also gives true.
                        _tmpNoSound = _tmp_5 != 0;
                        _item.setNoSound(_tmpNoSound);
                        final Long _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfPauseLimit)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getLong(_cursorIndexOfPauseLimit);
                        }
                        _item.setPauseLimit(ParamConverters.myCalendarFromTimestamp(_tmp_6));
                        // The three notify values are ints read without null checks.
                        final int _tmpNotifyDepartureWithoutRTMin;
                        _tmpNotifyDepartureWithoutRTMin =
                                _cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin);
                        _item.setNotifyDepartureWithoutRTMin(_tmpNotifyDepartureWithoutRTMin);
                        final int _tmpNotifyLeadTime;
                        _tmpNotifyLeadTime = _cursor.getInt(_cursorIndexOfNotifyLeadTime);
                        _item.setNotifyLeadTime(_tmpNotifyLeadTime);
                        final int _tmpNotifyInitialDelay;
                        _tmpNotifyInitialDelay = _cursor.getInt(_cursorIndexOfNotifyInitialDelay);
                        _item.setNotifyInitialDelay(_tmpNotifyInitialDelay);
                    }
                    ArrayList<PushEvent> _tmpEvents;
                    final String _tmpKey_1;
                    // The id is read again to find its list; an id absent from the map gets a
                    // fresh empty list, so every entry has a non-null list.
                    _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
                    _tmpEvents = _collectionEvents.getOrDefault(_tmpKey_1, null);
                    if (_tmpEvents == null) {
                        _tmpEvents = new ArrayList<>();
                    }
                    _result.add(new RegionAboWithEvents(_item, _tmpEvents));
                }
                repository.database.o();
                return _result;
            } finally {
                // The cursor is closed before k() runs in the outer finally.
                _cursor.close();
            }
        } finally {
            repository.database.k();
        }
    }
}
