/*
 * Checks that a connection found by a search can be fetched again from its reconstruction key
 * alone, and that storing it keeps that key. The first test searches and builds a reconstruction
 * request from the second connection's key. It sends the request through HciClient, wraps the
 * reply in ConnectionData and compares times, changes, section names and key with the original; it
 * then expects the builder to throw for a request without a key. The second test adds the same
 * connection to History, waits for HistoryStorageThread to write it, reads it back through a new
 * repository, deletes it, and fills the active-connection repository twice.
 */
package app.core

import de.talnolor.data.Location
import de.talnolor.data.history.ConnectionHistoryItem
import de.talnolor.data.history.ConnectionHistoryRepository
import de.talnolor.data.history.ConnectionHistoryStore
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryStorageThread
import de.talnolor.data.request.connection.HciConnectionDataSource
import de.talnolor.hci.model.HCIServiceResult_Reconstruction
import de.talnolor.main.TalnolorApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import java.util.concurrent.CountDownLatch
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.TimeZone

/** A found connection rebuilt from its reconstruction key (how a saved trip reopens), against the HCI stand-in. */
@RunWith(RobolectricTestRunner::class)
class ReconstructionTest {
    @Test
    fun aConnectionIsRebuiltFromItsReconstructionKeyAndAKeylessRequestIsRefused() = runBlocking {
        // Started before the activity is built, since both the search and the reconstruction below
        // go through HciConnectionDataSource and HciClient.
        standin.StandIns.startAll()
        val app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        // Calendar.set does not clear the milliseconds, so the request time carries the current
        // millisecond; the assertions only compare the found connection with the rebuilt one,
        // never with this value.
        val time = Calendar.getInstance().apply { set(2030, Calendar.JANUARY, 15, 8, 0, 0) }
        val search = ConnectionRequest(Location("Marina Walk", 1), Location("Old Town", 1), DataHolder(time.timeInMillis))
        // Index 1 picks the second connection of the result, not the first.
        val found = HciConnectionDataSource(app).search(search).data!!.getConnection(1)

        val builder = ReconstructionRequest(HciConfig.version(), HciConfig.language(app), HciConfig.auth(), HciConfig.extension(app), HciConfig.client())
        val params = ConnectionRequest().apply { reconstructionContext = found.getReconstructionKey() }
        // Only the first service result and its first connection are read; the cast throws
        // ClassCastException if that result is of another type.
        val res = HciClient(app).execute(builder.buildRequest(params, false, null)).svcResL.first().res as HCIServiceResult_Reconstruction
        // The rebuilt connection is made from the reply's first connection together with the
        // reply's common data and the device's default zone id.
        val rebuilt = ConnectionData("yyyyMMdd", TimeZone.getDefault().id, res.outConL.first(), res.common, null)

        // shape reduces a connection to its date in millis, departure and arrival time, change
        // count and each section's name in order, so equal lists mean the same trip; a null
        // section throws NullPointerException.
        fun shape(c: ConnectionData) = listOf(c.getDate().toMillis(), c.getDepartureStop().departureTime, c.getArrivalStop().arrivalTime,
            c.getChangeCount()) + (0 until c.getSectionCount()).map { c.getSection(it)!!.name }
        assertEquals(shape(found), shape(rebuilt))
        assertEquals(found.getReconstructionKey(), rebuilt.getReconstructionKey())

        // A request without reconstructionContext must be refused while it is built; runCatching
        // turns a missing throw into null, which then fails against IllegalArgumentException.
        val refused = runCatching { builder.buildRequest(ConnectionRequest(), false, null) }.exceptionOrNull()
        assertEquals(IllegalArgumentException::class.java, refused?.javaClass)
    }

    @Test
    fun aSavedTripComesBackFromStorageWithItsRequestIsDeletedAndOnlyOneConnectionIsActive() = runBlocking {
        standin.StandIns.startAll()
        val app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        val time = Calendar.getInstance().apply { set(2030, Calendar.JANUARY, 15, 8, 0, 0) }
        val search = ConnectionRequest(Location("Marina Walk", 1), Location("Old Town", 1), DataHolder(time.timeInMillis))
        val list = HciConnectionDataSource(app).search(search).data!!
        History.add(ConnectionHistoryRepository.ConnectionData(search, list.getConnection(1), null), DataHolder())
        // Only the added connection at index 1 counts as stored; its neighbour at index 0 does
        // not, so isStored tells single connections apart.
        assertEquals(listOf(true, false), listOf(History.isStored(list.getConnection(1)), History.isStored(list.getConnection(0))))
        // Writing happens on HistoryStorageThread; the latch blocks until its callback runs, so
        // the read below sees the written item instead of racing the write.
        CountDownLatch(1).also { latch -> HistoryStorageThread.storeHistory { latch.countDown() } }.await()

        // A new repository over the "connection" store reads what was written, not History's
        // in-memory copy.
        val stored = ConnectionHistoryRepository(ConnectionHistoryStore("connection")).getItem(list.getConnection(1)) as ConnectionHistoryItem
        assertEquals(list.getConnection(1).getReconstructionKey(), stored.data.reconstructionKey)
        assertEquals(list.getConnection(1).getArrivalStop().arrivalTime, stored.data.arrivalStop.arrivalTime)
        assertEquals("Marina Walk", stored.request!!.origin!!.name)
        History.delete(list.getConnection(1), false)
        assertEquals(false, History.isStored(list.getConnection(1)))

        // The active repository keeps a single item: after putting index 0 and then index 2, only
        // index 2's key is left.
        val active = History.getActiveConnectionRepository()
        active.put(list.getConnection(0))
        active.put(list.getConnection(2))
        assertEquals(listOf(list.getConnection(2).getReconstructionKey()), active.items.map { it.data.reconstructionKey })
    }
}
