/*
 * Runs one of eight unrelated jobs on a thread, chosen by taskType, with three untyped payloads
 * that each branch casts to the types it expects. A mismatched payload raises ClassCastException
 * when the branch starts. Branches 0 to 6 are matched by number, and any other taskType falls
 * through to the callback-delivery branch at the end. The branches share no state with one
 * another; each acts only on the objects passed in its payloads.
 */
package app.core

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.BitmapFactory
import android.view.MotionEvent
import androidx.emoji2.text.EmojiCompatInitializer
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.maps.events.MapClickEvent
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.logger.RequestLogEntry
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.ThreadPoolExecutor

class TaskRunnable4(
    val payload1: Any?,
    val payload2: Any?,
    val payload3: Any?,
    val taskType: Int
) : Runnable {
    override fun run() {
        // Each branch relies on payload1 to payload3 being set in the order its casts expect.
        when (taskType) {
            0 -> {
                val cameraImpl = payload1 as CameraImpl
                val str = payload2 as String
                val useCase = payload3 as UseCase

                // The use case is stored before applyUseCases, so that the apply step sees the
                // updated entry under key str.
                cameraImpl.log("Use case $str UPDATED")

                cameraImpl.useCases.update(str, useCase)

                cameraImpl.applyUseCases()
            }

            1 -> {
                val loader = payload1 as EmojiCompatInitializer.b
                val loaderCallback = payload2 as androidx.emoji2.text.d.h
                val threadPoolExecutor = payload3 as ThreadPoolExecutor
                // A null config is turned into a RuntimeException so that the catch below handles
                // it like any other failure.
                try {
                    val config = androidx.emoji2.text.a.a(loader.a)
                    if (config == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    val metadataLoader = config.a as androidx.emoji2.text.g.b
                    // The executor field is assigned while holding a lock on metadataLoader.d.
                    synchronized(metadataLoader.d) {
                        metadataLoader.f = threadPoolExecutor
                    }
                    config.a.a(androidx.emoji2.text.e(loaderCallback, threadPoolExecutor))
                } catch (th: Throwable) {
                    loaderCallback.a(th)
                    threadPoolExecutor.shutdown()
                }
            }

            2 -> {
                val requestLogEntry = payload1 as RequestLogEntry
                val responseViewModel = payload2 as ResponseViewModel
                val bytes = payload3 as ByteArray
                // A null header map leaves contentType null, which sends the body down the text
                // path.
                val responseHeaders = requestLogEntry.responseHeaders
                var contentType: String? = null
                if (responseHeaders != null) {
                    val entrySet = responseHeaders.entries
                    val iterator = entrySet.iterator()
                    var header: Map.Entry<String, String>?
                    while (true) {
                        if (!iterator.hasNext()) {
                            header = null
                            break
                        }
                        header = iterator.next()
                        if (StringSearch.equalText(
                                header.key,
                                "content-type",
                                true
                            )
                        ) {
                            break
                        }
                    }
                    if (header != null) {
                        contentType = header.value
                    }
                }

                if (contentType != null && StringSearch.startsWith(
                        contentType,
                        "image/",
                        false
                    )
                ) {
                    // decodeByteArray returns null for bytes it cannot decode, and that null is
                    // then posted as the image.
                    responseViewModel.imageData.postValue(
                        BitmapFactory.decodeByteArray(
                            bytes,
                            0,
                            bytes.size
                        )
                    )
                } else {
                    // The body is decoded as UTF-8 text. JSONObject accepts only a JSON object, so
                    // a body such as {"a":1} is re-indented with two spaces. A top-level array or
                    // plain text throws, and the raw string is posted unchanged.
                    var stringResponseBody = String(bytes, TextCharsets.UTF_8)
                    try {
                        stringResponseBody = JSONObject(stringResponseBody).toString(2)
                    } catch (e: JSONException) {
                        // not JSON: the raw text is posted
                    }
                    responseViewModel.textData.postValue(stringResponseBody)
                }
            }

            3 -> {
                val mapLongPressHelper = payload1 as MapLongPressHelper
                val motionEvent = payload2 as MotionEvent
                val longPressCallback = payload3 as MapLongPressListener?
                val geoPoint = mapLongPressHelper.mapView.projection.toGeoPoint(
                    motionEvent.x,
                    motionEvent.y
                )

                // Without a callback, the converted point is not used.
                if (longPressCallback != null) {
                    val locationBuilder = Location.Builder()
                    locationBuilder.geoPoint = geoPoint

                    val location = locationBuilder.build()

                    // The listener must be a HaconMapComponent.LongPressHandler or this cast
                    // throws. A null component callback drops the event.
                    val callback = (longPressCallback as HaconMapComponent.LongPressHandler).component.callback

                    if (callback != null) {
                        callback.onMapLongClicked(MapClickEvent(location.requireGeoPoint(), true))
                    }
                }
            }

            4 -> {
                val aboNavigationHelper = payload1 as AboNavigationHelper
                val connection = payload2 as Connection
                val connectionRequest = payload3 as ConnectionRequest?
                val settings = AppSettings.config
                // Subscribing requires setting 1 to be enabled, a subscription state other than
                // NO, a non-null request and no existing connection abo in PushRepository.
                var shouldSubscribe = settings.isEnabled(1) &&
                        connection.getSubscriptionState() != TalnolorDataTypes.SubscriptionState.NO &&
                        connectionRequest != null &&
                        !PushRepository.getInstance().hasConnectionAbo(connection)

                if (shouldSubscribe) {
                    var hasNonWalkSection = false
                    for (i in 0 until connection.sectionCount) {
                        // This works out to hasNonWalkSection || section is not a ConSectionWalk,
                        // so the flag turns true at the first non-walk section and stays true. For
                        // example, sections [walk, train] give false and then true. A connection
                        // made only of walks, or one with no sections, is not subscribed.
                        hasNonWalkSection = !(!hasNonWalkSection && connection.getSection(i) is ConSectionWalk)
                    }
                    shouldSubscribe = hasNonWalkSection
                }

                if (shouldSubscribe) {
                    val repo = PushRepository.getInstance()

                    // The identity is built with the ANYDAY checksum type, so the same connection
                    // on another day maps to the same id.
                    val subscriptionIdentity =
                        PreferenceStore.connectionId(
                            connection,
                            TalnolorDataTypes.ConnectionChecksumType.ANYDAY
                        )

                    // Nothing is created when this id is already a local abo.
                    if (!repo.aboStore.isLocalAboId(subscriptionIdentity)) {
                        val connectionPushAbo = PushAboFactory.createConnectionPushAbo(
                            aboNavigationHelper.context, connection, connectionRequest
                        )

                        if (connectionPushAbo == null) {
                            // When the factory yields no abo, DispatchRunnable4 with type 0 is
                            // posted to the UI thread instead of subscribing.
                            AppUtils.runOnUiThread(
                                DispatchRunnable4(aboNavigationHelper, 0)
                            )

                        } else {
                            // The abo is marked as a navigation abo before it is handed to the
                            // subscription task.
                            connectionPushAbo.isNavigationAbo = true

                            val subscriptionTask = PushSubscriptionTask(
                                aboNavigationHelper.context,
                                ScopeDefaults
                            )

                            subscriptionTask.subscribe(connectionPushAbo, PreferenceStore())
                        }
                    }
                }
            }

            5 -> {
                val pushConfirmFragment = payload1 as PushConfirmFragment
                val message = payload2 as String
                val aboReference = payload3 as AboReference

                val context: Context = pushConfirmFragment.requireContext()

                // Builds a dialog that shows message, with an OK button wired to ConfirmListener
                // for this fragment and aboReference (type 1) and a cancel button that has no
                // listener.
                val builder = androidx.appcompat.app.b.a(context)
                builder.a.d = message
                builder.k(R.string.haf_ok,
                    ConfirmListener(pushConfirmFragment, aboReference, 1)
                )

                builder.f(R.string.haf_cancel, null)
                builder.o()
            }

            6 -> {
                val pushAboCancelHelper = payload1 as PushAboCancelHelper
                val progressDialog: Dialog = payload2 as ProgressDialog
                val aboReference = payload3 as AboReference

                // The progress dialog is dismissed and tracking event 4 is recorded before the
                // screen is updated.
                progressDialog.dismiss()
                TrackingUtils.trackPushEvent(4, aboReference)

                val screen: ConnectionDetailsScreen = pushAboCancelHelper.detailsScreen
                // aboId is cleared first, so updateAboState runs with no abo id set.
                screen.aboId = null
                screen.updateAboState()
            }

            else -> {
                val cwInner = payload1 as CallbackWrapper.WrappedCall.Inner
                val aboCallback = payload2 as AboCallback
                val callResponse = payload3 as CallResponse

                // A cancelled outer call is reported through onFailure with
                // IOException("Canceled"), even though a response arrived. Otherwise the response
                // is passed on unchanged.
                if (cwInner.outer.delegate.isCanceled()) {
                    aboCallback.onFailure(cwInner.outer, IOException("Canceled"))
                } else {
                    aboCallback.onResponse(cwInner.outer, callResponse)
                }
            }
        }
    }
}
