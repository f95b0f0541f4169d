package app.core

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssItem

/**
 * Room access to the news channels and their items.
 */
@Dao
interface RssDao {
    @Query("SELECT * FROM rss_channel ORDER BY listPosition")
    fun getChannels(): List<RssChannel>

    @Query("SELECT * FROM rss_channel WHERE id = :id")
    fun getChannel(id: String): RssChannel?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChannels(channels: List<RssChannel>)

    @Update
    fun updateChannel(channel: RssChannel)

    @Query("SELECT * FROM rss_item WHERE channelId = :channelId ORDER BY publishDate DESC")
    fun getItems(channelId: String): List<RssItem>

    @Query("SELECT COUNT(*) FROM rss_item WHERE channelId = :channelId AND read = 0")
    fun countUnread(channelId: String): Int

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertItems(items: List<RssItem>)

    @Query("DELETE FROM rss_item WHERE channelId = :channelId AND id NOT IN (:keepIds)")
    fun deleteItemsExcept(channelId: String, keepIds: List<String>)

    @Query("UPDATE rss_item SET read = 1 WHERE id = :id")
    fun markRead(id: String)
}
