package app.core.data.history

import app.core.HciClient
import app.core.StationTableRequest

/** The text of a departures relation (stop, direction of travel, products) that keys it in its history. */
class RelationSerializer : (StationTableRequest) -> String {
    override fun invoke(request: StationTableRequest): String = HciClient.gson().toJson(request)
}
