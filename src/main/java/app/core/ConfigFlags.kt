/*
 * Gathers small shared helpers for an app that works with transit journeys, RSS channels, tickets,
 * map tiles and screen navigation. ConfigFlags instances serve as ready-made callbacks: a supplier
 * of new DataHolder objects, a Boolean negator and a failure logger. The suspend updateChannel
 * loads or subscribes an RSS channel and stores the result. The companion object is stateless
 * apart from the fetchers list, which must be assigned before any ticket lookup. Its LiveData
 * helpers forward or map each emission of a source into a mediator, and the other helpers turn
 * service results, config values and bytes into app objects.
 */
package app.core

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.util.Log

import androidx.activity.ComponentActivity
import androidx.arch.core.util.Function
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.tasks.OnFailureListener

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.ProductFilter
import de.talnolor.data.ProductFilterOption
import de.talnolor.data.rss.RssChannel
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIJourney
import de.talnolor.hci.model.HCIJourneyRemark
import de.talnolor.hci.model.HCIRemark
import de.talnolor.hci.model.HCIRemarkType
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResult_JourneyGeoPos
import de.talnolor.hci.model.HCIServiceResult_JourneyMatch
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.TicketFetcher
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.StreamUtils
import de.talnolor.utils.async

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.lang.reflect.Type
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CharsetDecoder
import java.nio.charset.CharsetEncoder
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.CancellationException
import java.util.zip.GZIPInputStream

import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.pow
import kotlin.reflect.KClass
import kotlin.reflect.KType

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer
import kotlinx.serialization.serializerOrNull

import org.json.JSONException
import org.json.JSONObject

/**
 * One instance acts as three callbacks: a Supplier that builds a new DataHolder on each get, a
 * Function that negates a Boolean, and a failure listener that only logs.
 */
class ConfigFlags : Supplier<Any?>, Function<Any?, Any?>, OnFailureListener {

    override fun apply(o: Any?): Any? {
        // The cast is non-nullable, so a null or non-Boolean argument throws here instead of
        // returning a value.
        return !(o as Boolean)
    }

    override fun get(): Any? {
        // Each call creates a new DataHolder, so no two callers share one through this supplier.
        return DataHolder()
    }

    /**
     * Loads the content of the given RSS [channel] (or registers its push id) and stores it.
     * Returns null on success, otherwise an error message.
     */
    suspend fun updateChannel(context: Context, channel: RssChannel, forced: Boolean): Any? {
        // The value is assigned once inside the try; the catches below all return or rethrow, so
        // content is always set when storing starts.
        val content: String
        try {
            // A non-empty pushId selects push subscription instead of download, and the channel's
            // stored content then becomes the empty string.
            content = if (channel.pushId.length != 0) {
                val repository = RssRepository.instance
                val userId = PushRegistrationHandler.getInstance().getUserId(context)
                val pushId = channel.pushId
                repository.subscribe(context, userId, pushId)
                ""
            } else {
                val repository = RssRepository.instance
                // The raw channel URL is passed through expandUrl before downloading; forced is
                // handed on unchanged.
                val url = StringUtils3.expandUrl(context, channel.url)
                // The download result is cast to String, so any other result type throws and falls
                // into the generic catch below.
                repository.download(context, url, forced) as String
            }
        } catch (e: ServiceException) {
            // Service errors become a formatted user message returned to the caller, not an
            // exception.
            return ErrorMessageFormatter.formatErrorForOutput(context, e)
        } catch (e: Exception) {
            // The message block is built first but used only when isHandled accepts the exception;
            // any other exception propagates to the caller unchanged.
            val block = RssErrorMessage(context, e)
            if (!CommonExtensions.isHandled(e)) {
                throw e
            }
            return block.invoke(e)
        }
        // Storing runs only after a successful load, and null signals success, so callers tell
        // success from failure by null versus a message.
        return try {
            RssStore.instance.store(channel.id, content)
            null
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops normally; every other store failure
            // becomes the localized store error that names the channel.
            if (e is CancellationException) {
                throw e
            }
            context.getString(de.talnolor.common.R.string.haf_error_rss_store_error, channel.name)
        }
    }

    override fun onFailure(e: Exception) {
        // Failures are only logged; nothing is rethrown or retried.
        Log.e("OptionalModuleUtils", "Failed to check feature availability", e)
    }

    fun setLoadingState(loading: Boolean) {
        throw NullPointerException()
    }

    fun setRefreshing(refreshing: Boolean) {
        throw NullPointerException()
    }

    @OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
    companion object {
        /**
         * ConfigFlags has no fields, so this shared instance and the alternate one behave
         * identically.
         */
        @JvmField
        val defaultInstance = ConfigFlags()

        @JvmField
        val alternateInstance = ConfigFlags()

        /**
         * Must be assigned before findFetcherFor or fetchTicket run, otherwise access throws; list
         * order decides which fetcher wins.
         */
        lateinit var fetchers: ArrayList<TicketFetcher>

        /** A task that holds each value of [source]. */
        @JvmStatic
        fun toLiveData(source: LiveData<*>): RestartableTask = RestartableTask().apply {
            // Each emission of source is forwarded unchanged as the task's value.
            addSource(source) { value = it }
        }

        /** A state that holds [map] of each value of [source]. */
        @JvmStatic
        fun <T, R> mapLiveData(source: LiveData<T>, map: (T) -> R): MutableState<R> = MutableState<R>().apply {
            // The mapper runs once per emission of source, and its result becomes the state's
            // value.
            addSource(source) { value = map(it) }
        }

        @JvmStatic
        fun ProductFilter.toProductIntArray(): IntArray =
            options.map { it.productMask() }.toIntArray()

        /**
         * Returns the first registered fetcher that can fetch the given [ticket], or null if none.
         */
        @JvmStatic
        fun findFetcherFor(ticket: Ticket): TicketFetcher? {
            // The first match in registration order is returned, so earlier fetchers take
            // precedence over later ones.
            return fetchers.firstOrNull { it.canFetch(ticket) }
        }

        /**
         * Returns the configuration of tile cache depending on talnolor-config
         */
        @JvmStatic
        fun fromGmtString(): TileCacheConfig {
            // The configured size is used as a lookup key, with the given default when the key is
            // absent.
            val size = MainConfig.instance.getLong("TILES_MAX_FILE_CACHE", 220752000000L)
            // The size must exactly equal a key of TileCacheConfig.bySize; any other value throws
            // with the size as the message.
            return TileCacheConfig.bySize[size] as TileCacheConfig?
                ?: throw IllegalArgumentException(size.toString())
        }

        /**
         * Determines the tile cache directory.
         * If external storage is not writable the internal cache is used which is writable out of the box
         */
        @JvmStatic
        fun getTileCacheDir(context: Context): File {
            // External cache is used when it exists and storage is either mounted or not
            // removable; otherwise the internal cache directory is used.
            val cacheDir = if (context.externalCacheDir != null && (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable())) context.externalCacheDir else context.cacheDir
            // Only the path is built; the tiles directory is not created here.
            return File(cacheDir.toString() + File.separator + "tiles")
        }

        /**
         * True if e.g. a url to the ticketing shop is available
         * for tickets(websites) that can be booked there.
         */
        @JvmStatic
        fun isTicketWebShopAvailable(): Boolean {
            val config = MainConfig.instance
            // A missing key gives an empty raw URL, and availability depends only on the expanded
            // result being non-empty.
            val url = StringUtils3.expandUrl(config.context, config.getString("TICKETING_WEB_SHOP_URL", ""))
            return url.length > 0
        }

        /**
         * Maps this [LiveData] to a [MutableState] using the given [Mapper] function
         */
        @JvmStatic
        fun <X, Y> LiveData<X>.mapLiveData(lambdaFunc: Function<X?, Y?>): MutableState<Y> {
            val result: MutableState<Y> = MutableState<Y>()
            // The mapper receives nullable values, and its result is written to the state on each
            // emission.
            result.addSource(this) { x: X? ->
                result.value = lambdaFunc.apply(x)
            }
            return result
        }

        @JvmStatic
        fun collectJourneyInfo(responseRoute: HCIResult): LinkedList<JourneyInfo> {
            // Journeys from all frames are collected first and sorted once at the end.
            val journeyInfos = LinkedList<JourneyInfo>()

            for (frame in responseRoute.svcResL) {
                val journeys: List<HCIJourney>?
                val common: HCICommon?
                val timeB: String?
                val timeE: String?
                when (val res = frame.res) {
                    is HCIServiceResult_JourneyGeoPos -> {
                        journeys = res.jnyL
                        common = res.common
                        timeB = res.fpB
                        timeE = res.fpE
                    }

                    is HCIServiceResult_JourneyMatch -> {
                        journeys = res.jnyL
                        common = res.common
                        timeB = res.fpB
                        timeE = res.fpE
                    }

                    else -> {
                        journeys = null
                        common = null
                        timeB = null
                        timeE = null
                    }
                }

                // Frames without journeys or without common data are skipped entirely.
                if (journeys == null || common == null) {
                    continue
                }

                for (journey in journeys) {
                    var remarks: MessageGroup<InfoTextMessage>? = null
                    val journeyRemarks: List<HCIJourneyRemark>? = journey.remL

                    // Info texts of the journey are only collected if enabled in the config
                    if (MainConfig.instance.getBoolean("INFOTEXTS_FOR_TRAINS", false) && journeyRemarks != null && !journeyRemarks.isEmpty()) {
                        for (journeyRemark in journeyRemarks) {
                            // remX is resolved against the frame's shared remark list; the
                            // non-nullable cast throws if the item is not an HCIRemark.
                            val remark = CommonExtensions.itemAt(journeyRemark.remX, common.remL) as HCIRemark
                            if (remark.type == HCIRemarkType.I) {
                                if (remarks == null) {
                                    // The group is created lazily, so journeys without matching
                                    // remarks get null rather than an empty group.
                                    remarks = MessageGroup()
                                }
                                remarks.add(MessageEntry(InfoTextMessage(remark.prio, remark.code, remark.txtN), null))
                            }
                        }
                    }
                    // Every journey is added, whether or not it has remarks.
                    journeyInfos.add(JourneyInfo(journey, common, timeB, timeE, remarks))
                }
            }

            // Collections.sort is stable, so journeys that compare equal keep their collection
            // order.
            Collections.sort(journeyInfos, JourneyComparator())
            return journeyInfos
        }

        @JvmStatic
        fun MutableLiveData<Unit>.notifyUi() {
            // Emits Unit as a plain signal, delivered through the UI-thread path of runOnUi.
            runOnUi(this, Unit)
        }

        @JvmStatic
        fun <T> runOnUi(tq: MutableLiveData<T>, data: T) {
            // setValue must run on the main thread, so the write is posted there rather than done
            // on the caller's thread.
            AppUtils.runOnUiThread { tq.setValue(data) }
        }

        @JvmStatic
        fun getViewNavigator(fragment: Fragment): NavController {
            // requireActivity throws when the fragment is not attached, before the activity type
            // is checked.
            val activity = fragment.requireActivity()
            // Only a HostActivity supplies screen navigation; any other activity type leads to the
            // exception below.
            return if (activity is HostActivity) {
                activity.screenNavigation
            } else {
                throw UnsupportedOperationException("the activity does not support view navigation")
            }
        }

        /** The fragment's navigator; [getViewNavigator] under the name some callers use. */
        @JvmStatic
        fun getNavigator(fragment: Fragment): NavController = getViewNavigator(fragment)

        /** [getViewNavigator] under the name the taxi booking calls. */
        @JvmStatic
        fun provideTalnolorViewNavigation(fragment: Fragment): NavController = getViewNavigator(fragment)

        @JvmStatic
        fun setLocationSearchArgs(
            screen: TitledScreen,
            config: LocationSearchConfiguration,
            requestKey: String,
            locationResult: Serializable?
        ) {
            // Replaces the screen's whole arguments bundle, so any arguments set earlier are
            // dropped.
            screen.arguments = Bundle().apply {
                // The key strings must match those read by the location search screen.
                putSerializable(
                    "LocationSearch.LocationResult",
                    LocationSearchResultCallback(requestKey, locationResult)
                )
                putSerializable(
                    "LocationSearchScreen.LocationSearchConfiguration",
                    config
                )
            }
        }

        /**
         * Switches the result to the LiveData returned by [lambdaFunc] for each value of this LiveData.
         */
        @JvmStatic
        fun <X, Y> LiveData<X>.mapLiveDataSecondary(lambdaFunc: Function<X?, LiveData<Y>?>): MediatorLiveData<Y> {
            val result: MediatorLiveData<Y> = MediatorLiveData<Y>()
            // The current inner source is kept in the closure so it can be detached when the outer
            // value changes.
            var source: LiveData<Y>? = null
            result.addSource(this) { x: X? ->
                val newSource = lambdaFunc.apply(x)
                // Returning the same LiveData instance again causes no resubscription; a different
                // one detaches the old source first.
                if (source !== newSource) {
                    source?.let { result.removeSource(it) }
                    source = newSource
                    // A null new source leaves the result detached, holding its last value until a
                    // later emission supplies a source.
                    source?.let { result.addSource(it) { y: Y? -> result.value = y } }
                }
            }
            return result
        }

        @JvmStatic
        fun <T> runOnUiThreadValue(tq: MutableLiveData<T>, `object`: T) {
            // Same behaviour as runOnUi: the value is posted to the main thread before being set.
            AppUtils.runOnUiThread { tq.setValue(`object`) }
        }

        @JvmStatic
        fun toJsonString(value: Any?): String {
            return if (value != null) {
                // Every non-null value is turned into a JSON string via toString, so 5 becomes "5"
                // with quotes and true becomes "true"; only null gives a bare null.
                Json.encodeToString(JsonElement.serializer(), JsonPrimitive(value.toString()))
            } else {
                "null"
            }
        }

        /** A value as a JavaScript string literal for a script call; the same as [toJsonString]. */
        @JvmStatic
        fun quote(value: Any?): String = toJsonString(value)

        @JvmStatic
        fun getPermissionHint(permissionType: PermissionType): LocationResultItem {
            // The when covers each PermissionType, so adding a type requires a branch here.
            return when (permissionType) {
                PermissionType.CONTACT_PERMISSION -> LocationResultItem(
                    PermissionType.CONTACT_PERMISSION,
                    R.drawable.haf_permission_contact_placeholder,
                    de.talnolor.spf.R.string.haf_contact_permission_question,
                    de.talnolor.spf.R.string.haf_contact_permission_learn_more,
                    true
                )

                // The start case uses the shorter constructor without a learn-more text or
                // trailing flag.
                PermissionType.LOCATION_START_SET -> LocationResultItem(
                    PermissionType.LOCATION_START_SET,
                    R.drawable.haf_location_search_notice_select_location,
                    de.talnolor.spf.R.string.haf_map_planner_location_hint_start_no_target
                )

                PermissionType.LOCATION_TARGET_SET -> LocationResultItem(
                    PermissionType.LOCATION_TARGET_SET,
                    R.drawable.haf_location_search_notice_select_location,
                    de.talnolor.spf.R.string.haf_map_planner_location_hint_target_no_start,
                    de.talnolor.spf.R.string.haf_map_planner_location_hint_allow_location,
                    true
                )
            }
        }

        @JvmStatic
        fun gunzip(data: ByteArray): ByteArray {
            // Stays null if the constructor throws, which is why the finally passes a possibly
            // null stream to closeStream.
            var gis: GZIPInputStream? = null
            try {
                val bos = ByteArrayOutputStream()
                // A bad gzip header makes the constructor throw IOException, which the catch below
                // wraps like any read error.
                gis = GZIPInputStream(ByteArrayInputStream(data))
                val buffer = ByteArray(256)
                while (true) {
                    val n = gis.read(buffer)
                    // A negative count marks end of stream; all bytes written so far are returned.
                    if (n < 0) {
                        return bos.toByteArray()
                    }
                    bos.write(buffer, 0, n)
                }
            } catch (e: IOException) {
                // Corrupt data or any read error surfaces as IllegalStateException, so callers
                // need no checked-exception handling.
                throw IllegalStateException(e)
            } finally {
                StreamUtils.closeStream(gis)
            }
        }

        /**
         * Creates a [MutableState] object from another LiveData instance
         *
         *
         * The original `LiveData` object is added as a single source to the [MutableState]
         * object. Any change in the previous source will be updated on the resultant mediator.
         */
        @JvmStatic
        fun <Source> LiveData<Source>.mediatorFromLiveData(): MediatorLiveData<Source> {
            val result: MediatorLiveData<Source> = MediatorLiveData()
            // Each emission of this LiveData is copied to the mediator unchanged.
            result.addSource(this) { x: Source? ->
                result.value = x
            }
            return result
        }

        /**
         * Triggers fetching of the given [ticket] using the first [TicketFetcher] that can fetch it.
         * If there is none, nothing is performed.
         */
        @JvmStatic
        fun fetchTicket(context: Context, ticket: Ticket, onTicketLoaded: StatusViewProvider) {
            // When no fetcher matches, nothing happens and onTicketLoaded is never called.
            findFetcherFor(ticket)?.let { fetcher ->
                async(TicketFetchAction(fetcher, context, ticket, onTicketLoaded))
            }
        }

        @JvmStatic
        fun ProductFilter.findOptionMatching(productIndex: Int): ProductFilterOption? {
            // The bitwise and binds tighter than !=, so an option matches when it shares any bit:
            // mask 0b0101 with index 0b0100 gives 4, which matches.
            return options.firstOrNull { it.productMask() and productIndex != 0 }
        }

    }

}
