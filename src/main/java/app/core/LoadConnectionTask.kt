package app.core

import android.content.Context
import de.talnolor.hci.model.HCIServiceResult_Reconstruction
import java.util.TimeZone

/**
 * Loads a connection again from the server: rebuilt from its reconstruction key, with the current
 * realtime data. A saved trip stays a saved trip (with its request and time).
 */
class LoadConnectionTask(@JvmField val connection: Connection, @JvmField val requestParams: ConnectionRequest?) {

    fun load(context: Context): Connection {
        val builder = ReconstructionRequest(HciConfig.version(), HciConfig.language(context), HciConfig.auth(),
            HciConfig.extension(context), HciConfig.client())
        val params = ConnectionRequest(requestParams ?: ConnectionRequest()).apply { reconstructionContext = connection.reconstructionKey }
        val result = HciClient(context).execute(builder.buildRequest(params, false, null)).svcResL.first().res
            as HCIServiceResult_Reconstruction
        val rebuilt = ConnectionData("yyyyMMdd", TimeZone.getDefault().id, result.outConL.first(), result.common, null)
        return if (connection is ConnectionHistoryItem2) {
            ConnectionHistoryItem2(connection.request, rebuilt, connection.time)
        } else {
            rebuilt
        }
    }
}
