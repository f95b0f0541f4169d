/*
 * Fetches line data from the HCI service and parses it with LineResultParser. Each call is wrapped
 * in runCatching, so any exception comes back as a failed Result. Both methods build a fresh
 * request factory and client per call, execute the request and cast the answer to HCIResult.
 */
package app.core

import android.content.Context
import android.text.TextUtils

import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_LineMatch

class LineDataSource(val context: Context) {

    suspend fun getLineDetails(
        lineName: String?,
        journeyRef: String?,
        resolveHimMessages: Boolean
    ): Result<LineInfo> = runCatching {
        val requestFactory = HciRequestFactory.createLineHandler(context)
        val client = HciClient(context)

        val request = requestFactory.createLineDetailsRequest(lineName, journeyRef, resolveHimMessages)
        val result = client.execute(request) as HCIResult
        // The !! turns a null requestBuilder into a failed Result before parsing, and the builder
        // itself is not passed to the parser.
        requestFactory.requestBuilder!!.let { LineResultParser.parseLineDetails(result) }
    }

    suspend fun getMatchingLines(pattern: String?): Result<List<LineInfo>> = runCatching {
        val requestFactory = HciRequestFactory.createLineHandler(context)
        val client = HciClient(context)

        // TextUtils.isEmpty is true for both null and "", so either gives a failed Result holding
        // this IllegalArgumentException.
        if (TextUtils.isEmpty(pattern)) {
            throw IllegalArgumentException("pattern cannot be empty")
        }
        val matchRequest = HCIServiceRequest_LineMatch().apply {
            input = pattern
        }

        val request = requestFactory.buildServiceRequest(
            matchRequest,
            HCIServiceMethod.LINE_MATCH
        )
        val result = client.execute(request) as HCIResult
        requestFactory.requestBuilder!!.let { LineResultParser.parseMatchingLines(result) }
    }
}
