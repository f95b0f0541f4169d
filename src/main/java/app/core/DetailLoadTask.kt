/*
 * Runs one server round trip on a new background thread and writes the result into the section
 * object itself, so the caller reads the route from the section after onLoadingComplete instead of
 * receiving it. On success the listener hears onLoadingComplete, on a caught exception
 * onLoadingError, both posted to the main looper.
 */
package app.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.hci.model.HCIServiceResult_Reconstruction

/**
 * Loads the route of one section of a connection: the connection is rebuilt on the server
 * (Reconstruction, polylines included) and the section's polyline is handed to the section. The
 * listener hears of the end on the main thread.
 */
class DetailLoadTask(
    private val context: Context,
    private val connection: ConnectionData,
    private val sectionIndex: Int,
    private val section: JourneyLeg,
    private val listener: LoadDataCallback,
) {
    fun execute() {
        // The handler is bound to the main looper, not the calling thread, so execute may be
        // called from any thread.
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                // The request carries only the connection's reconstruction key.
                val params = ConnectionRequest().apply { reconstructionContext = connection.getReconstructionKey() }
                val request = ReconstructionRequest(
                    HciConfig.version(), HciConfig.language(context), HciConfig.auth(), HciConfig.extension(context), HciConfig.client()
                ).buildRequest(params, false, null)
                val result = HciClient(context).execute(request)
                // Only the first service frame is read; an error reported for it is thrown as an
                // HCIException and handled by the catch below.
                val frame = result.svcResL.firstOrNull()
                TalnolorUtils.getErrorInfo(result, frame?.err)?.let { throw HCIException(it) }
                // A missing frame or a result of another type makes this cast throw; that is
                // caught and reported with the exception's text.
                val res = frame?.res as HCIServiceResult_Reconstruction
                // getOrNull gives null for an index outside the rebuilt sections, and the polyline
                // then stays null.
                val rebuilt = res.outConL.firstOrNull()?.secL?.getOrNull(sectionIndex)
                // The journey's polyline group is preferred; the walking (gis) group is the
                // fallback.
                val group = rebuilt?.jny?.polyG ?: rebuilt?.gis?.polyG
                val polyline = group?.let { PolylineDecoder.buildPolyGroup(res.common, it) }
                // Sections of other types get nothing, while matching ones are given the polyline
                // even when it is null.
                when (section) {
                    is StopConnection -> section.setPolyline(polyline)
                    is ConSectionWalk -> section.setPolyGroup(polyline)
                }
                main.post { listener.onLoadingComplete() }
            } catch (e: Exception) {
                // An HCIException keeps its error and message; any other exception is reported
                // only by its toString.
                val error = (e as? HCIException)?.let { HciErrorInfo(it.error, it.message) } ?: HciErrorInfo(e.toString())
                main.post { listener.onLoadingError(error) }
            }
        }.start()
    }
}
