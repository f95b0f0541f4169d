/*
 * Builds an RssChannel and its list of RssItems from parser callbacks, where each element arrives
 * as a name and closing tags arrive prefixed with "/". currentElement records whether the parser
 * is inside an item or an image, and this decides whether a tag fills the channel, the newest item
 * or the channel icon. Items whose validity window excludes the reference time are dropped when
 * they close. finish() must run last: it gives an id to every item that has none and stores the
 * list on the result.
 */
package app.core

import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssItem
import de.talnolor.utils.CalendarUtils

import java.util.Hashtable

class RssFeedParser(cr: DateTime, val result: RssFeedResult) : XmlTagHandler {
    /**
     * This is empty at channel level, or "item" or "image" while inside one of those elements.
     */
    private var currentElement: String = ""
    private val items: ArrayList<RssItem> = ArrayList()
    private val channel: RssChannel = result.channel
    private var textBuffer: String = ""
    // element whose text is collected until its closing tag
    private var pendingTag = ""
    private var skipItem: Boolean = false
    /**
     * This is the reference time from the constructor's DateTime, and each item's validity window
     * is tested against it.
     */
    private val validFrom: Long? = cr.getTimeMillis()

    override fun handleElement(localName: String?, attributes: Hashtable<String?, String?>?, body: String?) {
        val charsString = body ?: ""
        val currentItem = items.lastOrNull()
        // Channel fields are filled only when the parser is outside an item or image, so an
        // image's title or link does not overwrite the channel's own. pubDate becomes -1 when the
        // date cannot be converted.
        if (currentElement.isEmpty()) {
            when (localName) {
                "title" -> channel.name = charsString
                "description" -> channel.description = charsString.replace("\t","")
                "link" -> channel.link = charsString
                "pubDate" -> channel.publishDate =
                    CalendarUtils.convRFC822ToMyCalendar(charsString)?.getTimeMillis() ?: -1
            }
        }

        if (localName == "item") {
            currentElement = localName
            items.add(RssItem(channel.id))
        } else if (localName == "/item") {
            currentElement = ""
            if (skipItem) {
                (items as MutableCollection<RssItem?>).remove(currentItem)
            }
            skipItem = false
        } else if (currentElement == "item") {
            if (currentItem == null) {
                return
            }
            // While a title, description or content:encoded element is open, the text of any other
            // element is appended to the buffer. For example, with pendingTag "title", a tag "b"
            // gives "" after substring(1), which does not match, so its text is appended; "/title"
            // gives "title" and reaches the when below.
            if (pendingTag != "" && pendingTag != localName?.substring(1)) {
                textBuffer += HtmlUtils.eliminateHTMLEncoding(charsString)
                return
            }
            when (localName) {
                "validity" -> {
                    // A missing start counts as 0 and a missing end as Long.MAX_VALUE. The item is
                    // skipped when the reference time falls outside [start, end]; for example, a
                    // window from 10 to 20 with a reference time of 25 marks the item as skipped.
                    val validStart = attributes?.get("start")?.let { DateTime.parse(it).getTimeMillis() } ?: 0L
                    val validEnd = attributes?.get("end")?.let { DateTime.parse(it).getTimeMillis() } ?: Long.MAX_VALUE
                    skipItem = validFrom != null && (validFrom > validEnd || validStart > validFrom)
                }
                "link" -> currentItem.link = HtmlUtils.eliminateHTMLEncoding(charsString)
                "title" -> {
                    pendingTag = localName
                    textBuffer = HtmlUtils.eliminateHTMLEncoding(charsString)
                }
                "/title" -> {
                    pendingTag = ""
                    currentItem.title = textBuffer
                }
                "description" -> {
                    pendingTag = localName
                    textBuffer = HtmlUtils.eliminateHTMLEncoding(charsString)
                }
                "/description" -> {
                    pendingTag = ""
                    currentItem.description = textBuffer
                }
                "content:encoded" -> {
                    pendingTag = localName
                    textBuffer = HtmlUtils.eliminateHTMLEncoding(charsString)
                }
                "/content:encoded" -> {
                    pendingTag = ""
                    // content:encoded writes into description as well, so whichever of the two
                    // closes last wins.
                    currentItem.description = textBuffer
                }
                "category" -> currentItem.category = charsString
                "enclosure" -> {
                    // Only the first enclosure with a MIME type starting with "image/" is kept.
                    // Its address comes from the "link" attribute, falling back to "url".
                    if (currentItem.image == null) {
                        val isImage = attributes?.get("type")?.let { type ->
                            type.startsWith("image/", false)
                        } ?: false
                        if (isImage) {
                            currentItem.image =
                                RssImage(attributes?.get("link") ?: attributes?.get("url"))
                        }
                    }
                }
                "guid" -> currentItem.id = charsString + ":" + currentItem.channelId
                "pubDate" -> {
                    currentItem.publishDate =
                        CalendarUtils.convRFC822ToMyCalendar(charsString)?.getTimeMillis() ?: -1
                }
            }
        } else if (localName == "image") {
            currentElement = localName
        } else if (localName == "/image") {
            currentElement = ""
        } else if (localName == "url") {
            // A url element sets the channel icon only inside image; an existing RssImage is
            // updated in place rather than replaced.
            if (currentElement == "image") {
                val channelIcon = channel.icon
                if (channelIcon is RssImage) {
                    channelIcon.url = charsString
                } else {
                    channel.icon = RssImage(charsString)
                }
            }
        }
    }

    override fun finish() {
        // An item with a blank id gets the hash of its title and description joined, followed by
        // ":" and the channel id.
        val itemsWithoutId = items.filter { it.id.isBlank() }
        itemsWithoutId.forEach {item->
            val md5 = (item.title + item.description).hashCode()
            item.id = md5.toString() + ":" + channel.id
        }
        result.items = items
    }

    override fun reset() {

    }

}
