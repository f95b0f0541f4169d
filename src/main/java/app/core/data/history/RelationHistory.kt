package app.core.data.history

import app.core.StationTableRequest
import de.talnolor.data.history.HistoryRepository
import de.talnolor.data.history.HistoryStore
import de.talnolor.data.history.JsonHistoryStore

/** The departures relations the user asked for; the repository is made on first use by the panel. */
object RelationHistory {
    @JvmField
    var repository: HistoryRepository<StationTableRequest>? = null

    @JvmStatic
    fun createStore(): HistoryStore<StationTableRequest> = JsonHistoryStore("relation", StationTableRequest::class.java)
}
