package de.talnolor.data.rss

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.core.RssImage

/**
 * A news channel: an RSS feed (or a push channel when [pushId] is set) with its display data and
 * subscription state. The icon's columns are stored with the prefix "image_".
 */
@Entity(tableName = "rss_channel")
class RssChannel(
    @PrimaryKey var id: String,
    var name: String?,
    var url: String?,
    var link: String?,
    var subscribable: Boolean,
    var automaticDisplay: Boolean,
    var description: String?,
    var publishDate: Long,
    var listPosition: Int,
    @Embedded(prefix = "image_") var icon: RssImage?,
    var pushId: String,
    var autoSubscribed: Boolean,
    var hasSubscribed: Boolean
)
