/*
 * Checks RssFeedParser as XmlTagReader walks a small RSS document. read wraps the given items in a
 * channel with a title and an image, parses it against a fixed current time and returns the
 * RssFeedResult the parser filled. The tests cover which items the validity window keeps and how
 * titles, descriptions, images, dates and ids are taken.
 */
package app.core

import de.talnolor.data.rss.RssChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Reading a feed: the validity window, the item texts, images and ids. */
@RunWith(RobolectricTestRunner::class)
class RssFeedParserTest {
    private fun read(now: String, items: String): RssFeedResult {
        // The channel name here is "c"; the item ids asserted below end with it.
        val result = RssFeedResult(RssChannel("c", null, null, null, false, false, null, -1, 0, null, "", false, false))
        val feed = """<?xml version="1.0"?><rss xmlns:content="http://purl.org/rss/1.0/modules/content/"><channel>
            <title>Channel</title><image><url>http://host/icon.png</url></image>$items</channel></rss>"""
        // The parser gets `now` as a DateTime, so the validity checks depend only on the given
        // string and not on the clock.
        XmlTagReader.read(feed, RssFeedParser(DateTime.parse(now), result))
        return result
    }

    @Test
    fun itemsOutsideTheirValidityWindowAreLeftOut() {
        val items = """
            <item><title>open</title><validity start="2024-06-01T00:00:00Z"/></item>
            <item><title>window</title><validity start="2024-06-01T00:00:00Z" end="2024-06-30T00:00:00Z"/></item>
            <item><title>past</title><validity end="2024-05-31T23:59:59Z"/></item>
            <item><title>future</title><validity start="2024-07-01T00:00:00Z"/></item>
            <item><title>always</title></item>"""
        // At 2024-06-30T00:00:00Z the window item ends exactly at now and is still kept, so the
        // end bound is inclusive; past ended before now and future starts after it.
        assertEquals(listOf("open", "window", "always"), read("2024-06-30T00:00:00Z", items).items.map { it.title })
        // At 2024-05-31T12:00:00Z the items starting June 1 are dropped, while past, which ends at
        // 23:59:59 that day, is kept; an item without validity is kept at both times.
        assertEquals(listOf("past", "always"), read("2024-05-31T12:00:00Z", items).items.map { it.title })
    }

    @Test
    fun itemsTakeTheirTextsImageAndId() {
        val result = read("2024-06-01T00:00:00Z", """
            <item><title>A &amp; B</title><description>short</description><content:encoded><![CDATA[<p>long</p>]]></content:encoded>
              <enclosure type="text/html" url="http://host/page"/><enclosure type="image/png" url="http://host/a.png" link="http://host/b.png"/>
              <guid>g1</guid><pubDate>Mon, 03 Jun 2024 10:15:00 +0200</pubDate></item>
            <item><title>no guid</title><description>text</description></item>""")
        assertEquals("Channel", result.channel.name)
        assertEquals("http://host/icon.png", result.channel.icon.url)
        val (first, second) = result.items
        // The escaped &amp; is decoded to a plain &.
        assertEquals("A & B", first.title)
        // content:encoded is taken over description, and its CDATA stays as raw HTML.
        assertEquals("<p>long</p>", first.description)
        // The text/html enclosure is skipped, and for the image enclosure the link attribute wins
        // over url: b.png, not a.png.
        assertEquals("http://host/b.png", first.image.url)
        // With a guid, the id is guid:channel, here g1:c.
        assertEquals("g1:c", first.id)
        // The +0200 offset is applied: 10:15 local becomes 08:15 UTC.
        assertEquals(DateTime.parse("2024-06-03T08:15:00Z").timeMillis, first.publishDate)
        // Without a guid, the id is the decimal hash code of title plus description, followed by
        // ":" and the channel name.
        assertEquals(("no guid" + "text").hashCode().toString() + ":c", second.id)
    }
}
