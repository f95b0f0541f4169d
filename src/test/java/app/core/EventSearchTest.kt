/*
 * Checks how the event search maps answers. EventSearchClient turns one day's answer into event
 * entries in a fixed order, each with its time, location, group, icon, message and links.
 * EventSearchItem reads one occurrence by index from a parsed HCIServiceResult_EventSearch and
 * refuses an index past the occurrence list. The first test needs the servers started by
 * standin.StandIns.startAll(). The second parses JSON directly through HciClient.gson() and needs
 * no server.
 */
package app.core

import org.robolectric.RuntimeEnvironment
import de.talnolor.hci.model.HCIServiceResult_EventSearch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** The event search: an answer's occurrences as event entries. */
@RunWith(RobolectricTestRunner::class)
class EventSearchTest {
    @Test
    fun aDaysEventsComeAsEntriesEarliestFirst() {
        standin.StandIns.startAll()
        // clear() before set() zeroes the hour, minutes, seconds and milliseconds, so
        // day.timeInMillis is local midnight. The marathon's expected start is then midnight plus
        // 7 × 3,600,000 ms, that is 07:00.
        val day = Calendar.getInstance().apply { clear(); set(2024, Calendar.JUNE, 15) }
        val events = EventSearchClient(RuntimeEnvironment.getApplication()).searchEvents(day.time)

        assertEquals(listOf("Book Fair", "City Marathon", "Farmers' Market", "Harbour Festival", "Evening Concert"), events.map { it.name })
        val (fair, marathon, _, festival) = events
        assertFalse("all day", fair.time.hasTime())
        assertEquals(day.timeInMillis + 7 * 3600_000, marathon.time.toMillis())
        assertEquals("Stadium", marathon.location.name)
        assertEquals("Sport", marathon.groupId)
        assertEquals("event_sport", marathon.iconRes)
        assertEquals("Roads around the stadium closed until 13:00", marathon.getMessage(0).text)
        assertNull(marathon.url2)
        assertEquals("https://127.0.0.1:8443/events/harbour.html", festival.webviewUrl)
        assertEquals("https://127.0.0.1:8443/events/harbour-map.html", festival.url2)
    }

    @Test
    fun anOccurrenceOutsideTheAnswerIsRefused() {
        val result = HciClient.gson().fromJson("""{"common":{"evtL":[{"name":"A","groupid":"G"}],
            "locL":[{"type":"S","name":"P","crd":{"x":1,"y":2}}]},"evtLocL":[{"eventX":0,"locX":0,"date":"20240615"}]}""",
            HCIServiceResult_EventSearch::class.java)
        assertEquals("P", EventSearchItem(result, 0, null).location.name)
        // Index 1 is past the single entry of evtLocL, so the constructor must throw
        // IllegalArgumentException; any other exception, or none, fails the assertion.
        assertTrue(runCatching { EventSearchItem(result, 1, null) }.exceptionOrNull() is IllegalArgumentException)
    }
}
