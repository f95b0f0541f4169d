package app.core

import android.content.Context
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequestFrame
import de.talnolor.hci.model.HCIServiceRequest_ServerInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Asks the HCI backend for its server info (ServerInfo). */
object ServerInfoRequester {

    /** Fails when the request can't be made or the backend answers with an error. */
    suspend fun requestServerInfo(context: Context, request: ServerInfoRequest): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            val frame = HCIServiceRequestFrame()
            frame.setCfg(HciServiceBase.createRequestConfig())
            frame.setMeth(HCIServiceMethod.SERVER_INFO)
            frame.setReq(HCIServiceRequest_ServerInfo())
            val builder = object : HciServiceBase(HciConfig.version(), HciConfig.language(context), HciConfig.auth(),
                HciConfig.extension(context), HciConfig.client()) {}
            val result = HciClient(context).execute(builder.buildRequestWithFrames(listOf(frame)))
            TalnolorUtils.getErrorInfo(result, result.svcResL?.firstOrNull()?.err)?.let { throw HCIException(it) }
            Unit
        }
    }
}
