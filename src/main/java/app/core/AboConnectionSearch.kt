/*
 * Re-finds a stored connection, built either from a push subscription or from connection details,
 * and reports the outcome through SearchResultCallback. start creates a ConnectionLoader with an
 * offline or online request handler. If a reconstruction key is available it loads the connection
 * directly, and any load error falls back to startSearch. The search compares each result's
 * checksum with the stored one. The listeners are kept in fields so they can be detached from the
 * loader once a match has been delivered.
 */
package app.core

import android.content.Context
import android.text.TextUtils
import de.talnolor.app.MainConfig
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.utils.HafaslibUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AboConnectionSearch {
    val context: Context
    val fromAbo: Boolean
    val reqParams: ConnectionRequest?
    val connection: Connection?
    val checksum: String?
    val hasReconstructionKey: Boolean
    val repetition: DateTime?

    var listener: SearchResultCallback? = null
    var loader: ConnectionLoader? = null
    var searchListener: ConnectionSearchListener? = null
    var errorListener: ConnectionLoadListener? = null

    /**
     * When a repetition is set, the next date from AboRepetition is used and a reconstruction key
     * is assumed without checking. Otherwise connection must be non-null, because of the !!, and a
     * non-empty key decides.
     */
    constructor(context: Context, abo: ConnectionPushAbo) {
        this.context = context
        fromAbo = true
        connection = abo.connection
        checksum = abo.checksumAnyDay
        reqParams = abo.reqParams
        if (abo.isRepetitionSet) {
            val repetition = AboRepetition(abo, null)
            this.repetition = repetition.nextDate()
            hasReconstructionKey = true
        } else {
            repetition = null
            hasReconstructionKey = !TextUtils.isEmpty(
                connection!!.reconstructionKey
            )
        }
    }

    /**
     * A null connection leaves both checksum and key absent. The search then ends in onNotFound
     * unless requestParams alone leads somewhere.
     */
    constructor(context: Context, details: ConnectionDetails) {
        this.context = context
        fromAbo = false
        this.connection = details.connection
        reqParams = details.requestParams
        checksum = details.connection?.checksum
        hasReconstructionKey = details.connection != null && !TextUtils.isEmpty(
            details.connection.reconstructionKey
        )
        repetition = null
    }

    fun start(listener: SearchResultCallback?) {
        this.listener = listener
        // start must run before startSearch or the listeners fire, since they all dereference
        // loader with !!.
        loader = ConnectionLoader(
            if (MainConfig.instance.getDataMode() === MainConfig.DataMode.OFFLINE) OfflineRequestHandler(context) else OnlineRequestHandler(
                context
            ), reqParams
        )
        if (hasReconstructionKey) {
            loader!!.addListener(ConnectionLoadListener().also { errorListener = it })
            // The local copy gives the coroutine a non-null reference even if the field is
            // reassigned later.
            val loader = loader!!
            // GlobalScope ties this load to no lifecycle, so it keeps running after the caller
            // goes away.
            GlobalScope.launch {
                loader.loadConnection(connection, repetition, null)
            }
        } else {
            startSearch()
        }
    }

    fun startSearch() {
        // Without a checksum nothing can be matched, so not-found is reported at once.
        if (!TextUtils.isEmpty(checksum)) {
            searchListener = ConnectionSearchListener()
            loader!!.addListener(searchListener)
            loader!!.search()
        } else {
            listener?.onNotFound()
        }
    }

    interface SearchResultCallback {
        fun onConnectionFound(
            connection: Connection?,
            originalRequestParameters: ConnectionRequest?
        )

        fun onNotFound()
    }

    inner class ConnectionSearchListener : BaseConnectionListener() {
        override fun onSearchFinished(
            requestType: RequestTask.Type,
            connectionList: ConnectionResult?
        ) {
            // Other request types, a null result list or a missing checksum all fall through to
            // onNotFound.
            if (requestType === RequestTask.Type.SEARCH && connectionList != null && !TextUtils.isEmpty(
                    checksum
                )
            ) {
                for (outputConnection in HafaslibUtils.connections(
                    connectionList
                )) {
                    // The compared field mirrors the constructor: a subscription stores
                    // checksumAnyDay, and details store checksum.
                    val calculatedChecksum =
                        if (fromAbo) outputConnection.checksumAnyDay else outputConnection.checksum
                    // The first matching connection wins. When listener is null, no match is
                    // delivered and the loop runs to the end.
                    if (checksum == calculatedChecksum && listener != null) {
                        loader!!.removeListener(searchListener)
                        listener!!.onConnectionFound(outputConnection, reqParams)
                        return
                    }
                }
            }
            listener?.onNotFound()
        }

        override fun onError(errorResponse: HciErrorInfo?) {
            listener?.onNotFound()
        }
    }

    inner class ConnectionLoadListener : BaseConnectionListener() {
        override fun onConnectionLoaded(
            connection: Connection?,
            vdvConnectionUpdationResult: ConnectionResult?
        ) {
            // With no listener set, this load listener stays attached to the loader.
            if (listener != null) {
                loader!!.removeListener(errorListener)
                listener!!.onConnectionFound(connection, reqParams)
            }
        }

        /**
         * Any load error detaches this listener and retries by checksum search.
         */
        override fun onError(errorInfo: HciErrorInfo?) {
            loader!!.removeListener(errorListener)
            startSearch()
        }
    }
}
