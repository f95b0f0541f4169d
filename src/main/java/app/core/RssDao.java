/*
 * Room DAO for news channels and their items. Room generates the abstract query methods.
 * getChannels instead runs its own query through RssChannelListLoader, using the public database
 * field, which also lets callers such as RssStore run several calls in one transaction.
 */
package app.core;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.Update;

import java.util.List;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssItem;

/**
 * Room access to the news channels and their items.
 */
@Dao
public abstract class RssDao {
    /** The database this DAO reads; the channel list is loaded through it by RssChannelListLoader. */
    public final RoomDatabase database;

    public RssDao(RoomDatabase database) {
        this.database = database;
    }

    /** All channels in list order, read in one transaction. */
    public List<RssChannel> getChannels() {
        // The query binds no arguments, hence the count 0. Channels come back ordered by
        // listPosition.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM rss_channel ORDER BY listPosition", 0);
        // The loader's call result is untyped, so the list cast is unchecked.
        @SuppressWarnings("unchecked")
        List<RssChannel> channels = (List<RssChannel>) new RssChannelListLoader(this, query).call();
        return channels;
    }

    @Query("SELECT * FROM rss_channel WHERE id = :id")
    public abstract RssChannel getChannel(String id);

    /**
     * A channel that conflicts with a stored row replaces it, so inserting a list again overwrites
     * those channels.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertChannels(List<RssChannel> channels);

    @Update
    public abstract void updateChannel(RssChannel channel);

    @Query("SELECT * FROM rss_item WHERE channelId = :channelId ORDER BY publishDate DESC")
    public abstract List<RssItem> getItems(String channelId);

    @Query("SELECT * FROM rss_item WHERE id = :id")
    public abstract RssItem getItem(String id);

    /**
     * Unread means visited is 0. markRead sets it to 1.
     */
    @Query("SELECT COUNT(*) FROM rss_item WHERE channelId = :channelId AND visited = 0")
    public abstract int countUnread(String channelId);

    /**
     * A conflicting item keeps its stored row, so its visited flag is kept when the same feed is
     * stored again.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insertItems(List<RssItem> items);

    /**
     * RssStore passes the ids of the feed it just read, so the channel's items that the feed no
     * longer lists are deleted.
     */
    @Query("DELETE FROM rss_item WHERE channelId = :channelId AND id NOT IN (:keepIds)")
    public abstract void deleteItemsExcept(String channelId, List<String> keepIds);

    @Query("UPDATE rss_item SET visited = 1 WHERE id = :id")
    public abstract void markRead(String id);
}
