package de.talnolor.data.rss

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import app.core.RssImage

/**
 * One entry of a news channel. Its id is the feed's guid (or a hash of title and description)
 * followed by ":" and the channel id.
 */
@Entity(tableName = "rss_item", indices = [Index("channelId")])
class RssItem(
    @PrimaryKey var id: String = "",
    var channelId: String = "",
    var title: String = "",
    var description: String = "",
    var link: String = "",
    var category: String? = null,
    @Embedded(prefix = "image_") var image: RssImage? = null,
    var publishDate: Long = -1,
    var read: Boolean = false
)
