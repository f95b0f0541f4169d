/*
 * Gathers low-level helpers: shared marker constants and empty arrays, a conversion from Lab
 * lightness to ARGB with its colour tables, byte reading, writing and charset coding over chains
 * of buffer chunks, text forms of a URL builder, serializer lookup for runtime values, parsing of
 * a push payload id, compact hash-table arrays, and binary searches. The packet functions share
 * one pattern: take a head chunk from PacketHeads, move bytes chunk by chunk, and finish in a
 * finally block. A release flag in that block makes completeRead run only while the loop holds a
 * chunk that has not yet been passed to readNextHead. The hash helpers work as a set:
 * newPowerOfTwoArray picks the narrowest primitive array, getArrayValue and setArrayValue read and
 * write it as ints, and findEntryIndex walks and unlinks chains through them. serializerFor and
 * commonSerializer call each other, so nested lists, sets and maps get element serializers at
 * every level.
 */
package haf

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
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
 * Library internals that R8 merged into ConfigFlags' companion (kotlinx.coroutines symbols, ktor-io packet and
 * ktor-http URL code, kotlinx.serialization serializer lookup, colour-space conversion, OneSignal payload parsing,
 * androidx.collection/guava hashing helpers, androidx.lifecycle flow adapters). No app file calls them; out of the build.
 */
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object ConfigFlagsLibraryInternals {
        @JvmField
        val adaptationMatrix: Array<FloatArray> = arrayOf<FloatArray>(
            floatArrayOf(
                0.401288f,
                0.650173f,
                -0.051461f
            ),
            floatArrayOf(
                -0.250268f,
                1.204414f,
                0.045854f
            ),
            floatArrayOf(
                -0.002079f,
                0.048952f,
                0.953127f,
            ),
        )

        @JvmField
        val inverseAdaptationMatrix: Array<FloatArray> = arrayOf(
            floatArrayOf(
                1.8620678f,
                -1.0112547f,
                0.14918678f
            ),
            floatArrayOf(
                0.38752654f,
                0.62144744f,
                -0.00897398f
            ),
            floatArrayOf(
                -0.0158415f,
                -0.03412294f,
                1.0499644f
            )
        )

        /**
         * labToArgb scales its three results by these entries in order; the middle entry of 100
         * puts Y on a 0..100 scale, so an L of 50 gives a Y of about 18.42.
         */
        @JvmField
        val whitePointD65: FloatArray = floatArrayOf(95.047f, 100.0f, 108.883f)

        @JvmField
        val rgbToXyzMatrix: Array<FloatArray> = arrayOf(
            floatArrayOf(
                0.41233894f,
                0.35762063f,
                0.18051042f
            ),
            floatArrayOf(
                0.2126f,
                0.7152f,
                0.0722f
            ),
            floatArrayOf(
                0.01932141f,
                0.11916382f,
                0.9503448f
            )
        )

        @JvmField
        val RESUME_TOKEN = Symbol("RESUME_TOKEN")

        @JvmField
        val CLOSED = Symbol("CLOSED")

        /**
         * A single zero-length instance is shared by every caller; having no elements, it cannot
         * be changed through any reference.
         */
        @JvmField
        val EMPTY_INT_ARRAY: IntArray = IntArray(size = 0)

        /**
         * The same shared zero-length array, for object elements.
         */
        @JvmField
        val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any?>(size = 0)

        @JvmField
        val COMPLETING_ALREADY = Symbol("COMPLETING_ALREADY")

        @JvmField
        val COMPLETING_WAITING_CHILDREN: Symbol = Symbol("COMPLETING_WAITING_CHILDREN")

        @JvmField
        val COMPLETING_RETRY: Symbol = Symbol("COMPLETING_RETRY")

        @JvmField
        val TOO_LATE_TO_CANCEL: Symbol = Symbol("TOO_LATE_TO_CANCEL")

        @JvmField
        val SEALED: Symbol = Symbol("SEALED")

        @JvmField
        val FALSE: BooleanBox = BooleanBox(false)

        @JvmField
        val TRUE: BooleanBox = BooleanBox(true)

        @JvmField
        val UNLOCK_FAIL: Symbol = Symbol("UNLOCK_FAIL")

        @JvmField
        val LOCKED: Symbol = Symbol("LOCKED")

        @JvmField
        val UNLOCKED: Symbol = Symbol("UNLOCKED")

        @JvmField
        val LOCKED_STATE: LockState = LockState(LOCKED)

        @JvmField
        val UNLOCKED_STATE: LockState = LockState(UNLOCKED)

        /**
         * Finds the tail (last node) of a chain of buffer chunks.
         */
        @JvmStatic
        fun findLastInChain(packet: BufferChunk): BufferChunk {
            // A chain of one chunk returns that chunk. The loop has no guard against a cycle, so
            // every chain passed in must end in a null next().
            var current = packet
            while (true) {
                current = current.next() ?: break
            }
            return current
        }

        @JvmStatic
        fun getAuthorityString(builder: UrlBuilder): String {
            // With user "u", password "p", host "h", port 8080 and a protocol default of 80, the
            // result is "u:p@h:8080".
            return buildString {
                val userInfoString = buildString {
                    builder.user?.let {
                        append(it)
                        // The password only appears after a user; a password with no user is left
                        // out together with the "@".
                        builder.password?.let { password ->
                            append(':')
                            append(password)
                        }
                        append("@")
                    }
                }
                append(userInfoString)

                append(builder.host)

                val port = builder.port
                // A port of 0, or one equal to the protocol's default port, is left out; with port
                // 443 and a default of 443 the result is just the host.
                if (port != 0 && port != builder.protocol.defaultPort) {
                    append(":")
                    append(port.toString())
                }
            }
        }

        @JvmStatic
        fun getPathString(builder: UrlBuilder): String {
            val parts: List<String> = builder.pathSegments
            // Examples: no segments give "", a single empty segment gives "/", ["a"] gives "a",
            // and ["", "a", "b"] gives "/a/b", since the leading empty segment becomes the leading
            // slash.
            return if (parts.isEmpty()) ""
            else if (parts.size == 1) (if (parts.first().length == 0) "/" else parts.first())
            else parts.joinToString("/")
        }

        @JvmStatic
        fun getCustomOneSignalId(customData: JSONObject?): String? {
            if (customData == null) return null

            // A missing "custom" key yields null here, which is then handed on to parseOneSignalId
            // unchanged.
            val customString = customData.optString("custom", null)

            return parseOneSignalId(customString)
        }

        @JvmStatic
        fun parseOneSignalId(customString: String?): String? {
            try {
                // Text that is not a JSON object ends in the catch below, and the method returns
                // null.
                val custom = JSONObject(customString)
                if (custom.has("i"))
                    // The value of "i" is the id; a JSON object without it gets the message below
                    // and null.
                    return custom.optString("i", null)
                com.onesignal.s1.b(6, "Not a OneSignal formatted JSON string. No 'i' field in custom.", null)
            } catch (e: JSONException) {
                com.onesignal.s1.b(6, "Not a OneSignal formatted JSON String, error parsing string as JSON.", null)
            }
            return null
        }

        /** Returns serializer for specified object */
        @JvmStatic
        fun serializerFor(value: Any?, module: SerializersModule): KSerializer<Any> {
            val serializer: KSerializer<*> = when (value) {
                // A null value gets a nullable String serializer, so a lone null still has a
                // serializer.
                null -> String.serializer().nullable
                is List<*> -> ListSerializer(commonSerializer(value, module))
                is Array<*> -> when (val element = value.firstOrNull()) {
                    // An empty array gets a list-of-strings serializer, the same choice
                    // commonSerializer makes for a collection with no elements.
                    null -> ListSerializer(String.serializer())
                    else -> serializerFor(element, module)
                }

                is Set<*> -> {
                    val elementSerializer = commonSerializer(value, module)
                    SetSerializer(elementSerializer)
                }

                is Map<*, *> -> {
                    // Keys and values are resolved on their own, so {"a" to 1} gives a map
                    // serializer of String keys and Int values.
                    val keySerializer = commonSerializer(value.keys, module)
                    val valueSerializer = commonSerializer(value.values, module)
                    MapSerializer(keySerializer, valueSerializer)
                }

                else -> {
                    // A contextual serializer registered in the module wins over the class's own
                    // serializer, so the module can override how a class is written.
                    module.getContextual(value::class, emptyList())
                        ?: value::class.serializer()
                }
            }
            @Suppress("UNCHECKED_CAST")
            return serializer as KSerializer<Any>
        }

        /**
         * Convert Lab color to Argb color
         */
        @JvmStatic
        fun labToArgb(lValue: Float): Int {
            // Below 1 the color is black, above 99 it is white
            if (lValue < 1f) {
                return Color.BLACK
            }
            if (lValue > 99f) {
                return Color.WHITE
            }
            val fx: Float
            val fy: Float

            //  Expand Lab to XYZ with a = b = 0
            fy = (lValue + 16f) / 116f
            // For an L of 50, fy = 66 / 116 = 0.56897 and, since L is above 8, fx = fy cubed =
            // 0.18419.
            fx = if (lValue > 8) (fy * fy * fy) else (lValue / 903.2963f)
            val fzCube = fy * fy * fy
            // xr and zr use the same cube as fy, so with a = b = 0 all three values carry one
            // factor; with L 50 each is 0.18419 before the scaling below.
            var xr = if ((fzCube > 0.008856452f)) (fzCube) else ((116f * fy - 16f) / 903.2963f)
            var zr = if ((fzCube > 0.008856452f)) (fzCube) else ((116f * fy - 16f) / 903.2963f)

            // Tracing L 50: xr = 0.18419 × 95.047 = 17.51, yr = 0.18419 × 100 = 18.42 and zr =
            // 0.18419 × 108.883 = 20.06; ColorUtils.xyzToArgb turns these into the colour.
            xr *= whitePointD65[0]
            val yr = fx * whitePointD65[1]
            zr *= whitePointD65[2]

            return ColorUtils.xyzToArgb(xr, yr, zr)
        }

        /**
         * Whether the given Bundle carries a OneSignal formatted 'custom' payload.
         */
        @JvmStatic
        fun hasOneSignalPayload(bundle: Bundle?): Boolean {
            var oneSignalId: String? = null
            // A null or empty bundle returns false without any message; only a bundle with other
            // keys but no "custom" string gets one.
            if (bundle != null && !bundle.isEmpty) {
                val custom = bundle.getString("custom", null)
                if (custom != null) {
                    // The result is true only when "custom" parses as a JSON object that has an
                    // "i" field.
                    oneSignalId = parseOneSignalId(custom)
                } else {
                    com.onesignal.s1.b(6, "Not a OneSignal formatted Bundle. No 'custom' field in the bundle.", null)
                }
            }

            return oneSignalId != null
        }

        /**
         * Converts gamma corrected rgb value to linear value.
         */
        @JvmStatic
        fun channelToLinear(channel: Int): Float {
            // Dividing by 255f maps the channel to 0..1. For example, 255 gives 1, whose power
            // term is 1, so the result is 100; 10 gives 0.0392, below the threshold, so 0.0392 /
            // 12.92 × 100 = 0.30.
            val v = channel.div(other = 255f)
            return (if (v <= 0.04045f)
                v / 12.92f
            else
                ((v + 0.055f) / 1.055f).pow(2.4f)) * 100f
        }

        /**
         * Reads up to [length] bytes into [b] starting at [off] and returns the number of bytes read.
         */
        @JvmStatic
        fun ByteInput.readAvailableBytes(
            b: ByteArray,
            off: Int,
            length: Int
        ): Int {
            var remaining = length
            // result starts at off and moves forward as bytes land in b, so the next copy always
            // goes right after the previous one.
            var result = off

            // No readable head means nothing is copied and the method returns 0.
            val first = PacketHeads.readFirstHead(this, 1)
            if (first != null) {
                var current: BufferChunk = first
                var release = true
                try {
                    while (true) {
                        // Each step takes the smaller of what is still wanted and what the chunk
                        // holds unread; with length 10 and chunks of 4 and 8 unread bytes, it
                        // copies 4 and then 6.
                        val size = minOf(remaining, current.writePosition - current.readPosition)
                        BufferIo.readBytes(current, b, result, size)
                        remaining -= size
                        result += size

                        if (remaining <= 0) break

                        // While readNextHead runs the flag is false, so if it throws or returns
                        // null, the finally block does not call completeRead on a chunk that was
                        // already passed to it.
                        release = false
                        current = PacketHeads.readNextHead(this, current) ?: break
                        release = true
                    }
                } finally {
                    if (release) {
                        PacketHeads.completeRead(this, current)
                    }
                }
            }

            // The count is what was actually copied; input that ends early after 4 of 10 wanted
            // bytes returns 4.
            return length - remaining
        }

        @JvmStatic
        fun readAvailableInto(input: PacketInput, dst: ByteBuffer, destinationOffset: Long, bytesCount: Long): Long {
            var remaining = bytesCount
            var offset = destinationOffset
            val first = PacketHeads.readFirstHead(input, 1)
            if (first != null) {
                var current: BufferChunk = first
                var release = true
                try {
                    while (true) {
                        // The chunk's unread size is compared as a Long, so a bytesCount above the
                        // Int range is capped by the chunk size before being turned into an Int.
                        val size = minOf(remaining, (current.writePosition - current.readPosition).toLong()).toInt()
                        val sourceOffset = current.readPosition.toLong()
                        val length = size.toLong()
                        // These checks throw before any copy, so a failing offset or length leaves
                        // dst and the chunk untouched for that step.
                        if (sourceOffset >= Int.MAX_VALUE) {
                            throwIntOverflow("offset", sourceOffset)
                        }
                        if (length >= Int.MAX_VALUE) {
                            throwIntOverflow("length", length)
                        }
                        if (offset >= Int.MAX_VALUE) {
                            throwIntOverflow("destinationOffset", offset)
                        }
                        MemoryCopy.copyTo(current.memory, dst, sourceOffset.toInt(), length.toInt(), offset.toInt())
                        // The copied bytes are marked as consumed here, so readPosition moves on
                        // and the next readAvailableInto starts after them.
                        current.discardExact(size)
                        remaining -= length
                        offset += length

                        if (remaining <= 0L) break

                        release = false
                        current = PacketHeads.readNextHead(input, current) ?: break
                        release = true
                    }
                } finally {
                    if (release) {
                        PacketHeads.completeRead(input, current)
                    }
                }
            }
            val read = bytesCount - remaining
            // -1 is kept for input that is both drained and at its end; 0 means that nothing was
            // read although more input may come.
            return if (read == 0L && input.endOfInput()) -1L else read
        }

        @JvmStatic
        fun BufferChunk?.releaseChain(pool: ObjectPool<BufferChunk>) {
            var current: BufferChunk? = this
            while (current != null) {
                // The next link is taken and cleared before the chunk goes back to the pool, so
                // the walk no longer depends on the released chunk. A null receiver does nothing.
                val next = current.cleanNext()
                current.release(pool)
                current = next
            }
        }

        /**
         * Returns the number of bytes remaining in the chain.
         */
        @JvmStatic
        fun BufferChunk.remainingBytes(): Long {
            // With chunks holding 10 and 5 unread bytes, the sum is 15; an empty chunk adds 0.
            var current: BufferChunk? = this
            var size = 0L
            while (current != null) {
                size += (current.writePosition - current.readPosition).toLong()
                current = current.next()
            }
            return size
        }

        @JvmStatic
        fun serializerForType(
            type: TypeInformation,
            module: SerializersModule
        ): KSerializer<*> {
            val kotlinType = type.kotlinType
            if (kotlinType != null) {
                // Only types with type arguments, such as List<String>, are looked up by their
                // full Kotlin type; a plain type like String goes straight to the class lookup
                // below.
                val serializer = if (kotlinType.arguments.isEmpty()) null else module.serializerOrNull(kotlinType)

                if (serializer != null) {
                    return serializer
                }
            }

            @Suppress("UNCHECKED_CAST")
            val serializer = (module.getContextual(type.type, emptyList())
                ?: type.type.serializer()) as KSerializer<Any>
            // The class lookup loses nullability, so it is added back here; String? therefore gets
            // the nullable String serializer.
            if (type.kotlinType?.isMarkedNullable == true) {
                return serializer.nullable
            }
            return serializer
        }

        @JvmStatic
        fun fromByteArray(bytes: ByteArray): ByteBufferPacket {
            // ByteBuffer.wrap does not copy, so later changes to bytes are visible through the
            // packet.
            return ByteBufferPacket(ByteBuffer.wrap(bytes, 0, bytes.size))
        }

        @JvmStatic
        fun UrlBuilder.setPathFromString(value: String) {
            // "/a/b" splits into ["", "a", "b"], which getPathString joins back to "/a/b"; a blank
            // string gives no segments, and "/" alone gives UrlPaths.ROOT.
            updatePathSegments(
                if (value.isBlank())
                    emptyList()
                else if (value == "/")
                    UrlPaths.ROOT
                else
                    value.split('/').toMutableList()
            )
        }

        @JvmStatic
        fun createDefaultBuilder(): DefaultBuilder {
            return DefaultBuilder(false)
        }

        @JvmStatic
        fun createPool(): ChunkPool {
            return ChunkPool(8)
        }

        @JvmStatic
        fun String.toCharArray(): CharArray {
            // Each character is copied in order; an empty string gives an empty array.
            val chars = CharArray(length)
            for (i in this.indices) {
                chars[i] = get(i)
            }
            return chars
        }

        /**
         * Creates a [FlowSource] that emits the values of this [LiveData].
         */
        @JvmStatic
        fun <T> LiveData<T>.asFlow(): FlowSource<T> = FlowSource(LiveDataCollector(this, null))

        @JvmStatic
        fun createTypeInfo(type: Type, kClass: KClass<*>, kotlinType: KType?): TypeInformation = TypeInformation(type, kClass, kotlinType)

        /**
         * Only a wrapper with a non-null wrapped value is unwrapped; a wrapper holding null is
         * returned as itself.
         */
        @JvmStatic
        fun unwrapValue(value: Any?): Any? = if (value is ValueWrapper && value.wrapped != null) value.wrapped else value

        @JvmStatic
        fun <T> ValueFlow<T>.createFlowWithContext(): FlowLiveData<T> = FlowLiveData(EmptyCoroutineContext, 5000L, FlowCollectBlock(this, null))

        @JvmStatic
        fun writeUnsupported(src: SourceBuffer, length: Int) {
            // Always fails: there is no destination to write into
            throw NullPointerException()
        }

        @JvmStatic
        fun binarySearchInt(size: Int, key: Int, array: IntArray): Int {
            var left = 0
            var right = size - 1

            while (left <= right) {
                // The unsigned shift gives the right midpoint even when left + right goes past
                // Int.MAX_VALUE, since both are non-negative.
                val mid = (left + right) ushr 1
                val midVal = array[mid]

                if (midVal < key) {
                    left = mid + 1
                } else if (midVal > key) {
                    right = mid - 1
                } else {
                    return mid // key found
                }
            }

            // A miss returns minus the insertion point minus one; searching 7 in [2, 5, 9] ends
            // with left 2 and returns -3, so a caller recovers the insertion point as -(result +
            // 1) = 2.
            return -(left + 1) // key not found
        }

        @JvmStatic
        fun PacketOutput.writeFully(src: ByteArray, offset: Int, length: Int) {
            var current = offset
            var rem = length
            // A head is taken even for a length of 0; that case copies 0 bytes, ends the loop, and
            // still runs afterWrite.
            var cur = PacketHeads.writeHead(this, 1, null)

            try {
                while (true) {
                    // Each chunk is filled up to its limit; with 10 bytes to write and 6 free in
                    // the first chunk, 6 go there and the other 4 go to the head that writeHead
                    // returns next.
                    val size = minOf(rem, cur.limit - cur.writePosition)
                    BufferIo.writeBytes(cur, src, current, size)
                    current += size
                    rem -= size

                    if (rem <= 0) break

                    cur = PacketHeads.writeHead(this, 1, cur)
                }
            } finally {
                // afterWrite runs on success and on failure, so the output's write state is
                // finished even if a copy throws.
                afterWrite()
            }
        }

        @JvmStatic
        fun binarySearchLong(array: LongArray, size: Int, key: Long): Int {
            var left = 0
            var right = size - 1

            while (left <= right) {
                val mid = (left + right) ushr 1
                val midVal = array[mid]

                if (midVal < key) {
                    left = mid + 1
                } else if (midVal > key) {
                    right = mid - 1
                } else {
                    return mid
                }
            }

            // Same convention as binarySearchInt: a key below every element returns -1, and one
            // above all of [1, 3] returns -3.
            return -(left + 1)
        }

        /**
         * Writes the whole array, from index 0 to its end.
         */
        @JvmStatic
        fun PacketOutput.writeAll(src: ByteArray) = writeFully(src, 0, src.size - 0)

        /**
         * Ensures the truth of an expression involving one or more parameters to the calling method.
         */
        @JvmStatic
        fun checkArgument(expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException()
            }
        }

        /**
         * Returns the Y value (0..100) that corresponds to an L* of 50.
         */
        @JvmStatic
        fun midGrayLuminance(): Float {
            // (66 / 116) cubed is 0.18419, so the result is about 18.42, the same Y that labToArgb
            // reaches for an L of 50.
            return ((50f + 16.0) / 116.0).pow(3.0).toFloat() * 100.0f
        }

        /**
         * Ensures the truth of an expression involving one or more parameters to the calling method.
         */
        @JvmStatic
        fun checkArgumentOrThrow(expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun findEntryIndex(
            key: Any?, value: Any?, mask: Int, table: Any, entries: IntArray,
            keys: Array<Any?>, values: Array<Any?>?
        ): Int {
            // Get first entry from table.
            val smearedHash = HashUtils.smearedHash(key)
            // The low bits pick the table slot, and the bits outside the mask are compared against
            // the prefix stored in each entry; with mask 7 and a hash of 45, the slot is 5 and the
            // prefix is 40.
            val tableIndex = smearedHash and mask
            var nextIdx = getArrayValue(tableIndex, table)

            // A table slot holds a one-based entry index, so 0 means an empty slot and the key is
            // absent.
            if (nextIdx == 0) {
                return -1
            }

            val hashPrefix = smearedHash and mask.inv()
            var previousIdx = -1

            while (true) {
                val entryIdx = nextIdx - 1
                val entry = entries[entryIdx]

                // A null values array means only the key has to match; otherwise the value must be
                // equal as well.
                if ((entry and mask.inv()) == hashPrefix &&
                    ObjectUtils.equal(key, keys[entryIdx]) &&
                    (values == null || ObjectUtils.equal(value, values[entryIdx]))) {

                    // If we found a match, unlink the entry and
                    // link its predecessor to the next index it pointed to.
                    val newNext = entry and mask

                    // The head of a chain is unlinked by rewriting the table slot; an entry
                    // further along is unlinked by rewriting the predecessor's next bits while its
                    // own hash prefix is kept.
                    when (previousIdx) {
                        -1 -> setArrayValue(tableIndex, newNext, table)
                        else -> entries[previousIdx] = newNext and mask or (
                                entries[previousIdx] and mask.inv())
                    }
                    // The returned index is zero-based and its entry is already out of the chain;
                    // -1 means no match.
                    return entryIdx
                }

                // The low bits of an entry hold the one-based index of the next entry in the
                // chain, with 0 ending it.
                nextIdx = entry and mask
                if (nextIdx == 0) {
                    return -1
                }
                previousIdx = entryIdx
            }
        }

        @JvmStatic
        fun throwDiscardForWrite(requested: Int, available: Int): Nothing {
            throw EOFException("Unable to discard $requested bytes: only $available available for writing")
        }

        @JvmStatic
        fun getArrayValue(pos: Int, array: Any): Int {
            // The masks read stored values as unsigned, so a byte holding -1 reads as 255 and a
            // short holding -1 reads as 65535.
            return when (array) {
                is ByteArray -> array[pos].toInt() and 0xFF
                is ShortArray -> array[pos].toInt() and 0xFFFF
                else -> {
                    (array as IntArray)[pos]
                }
            }
        }

        @JvmStatic
        fun newPowerOfTwoArray(size: Int): Any {
            // Sizes 1, 3 and 2^31 fail here; 2, 4 up to 2^30 pass.
            require(size >= 2 && size <= 1 shl 30 && (Integer.highestOneBit(size) == size)) {
                "must be power of 2 between 2^1 and 2^30: $size"
            }
            // 256 gives a ByteArray, 512 and 65536 give a ShortArray, and 131072 gives an
            // IntArray; each type holds indexes up to its size as unsigned values.
            return when {
                size <= 1 shl 8 -> ByteArray(size)
                size <= 1 shl 16 -> ShortArray(size)
                else -> IntArray(size)
            }
        }

        /**
         * Array.set() for primitive types - used to get rid of generics boxing
         */
        @JvmStatic
        fun setArrayValue(pos: Int, value: Int, array: Any) {
            // Values are narrowed to the array's type; getArrayValue masks them back, so 255
            // stored in a ByteArray reads as 255 again.
            when (array) {
                is ByteArray -> array[pos] = value.toByte()
                is ShortArray -> array[pos] = value.toShort()
                else -> (array as IntArray)[pos] = value
            }
        }

        /**
         * Decodes at most [limit] characters from [input] with the specified [decoder].
         */
        @JvmStatic
        fun decodeUtf8String(
            decoder: CharsetDecoder,
            input: PacketInput,
            limit: Int
        ): String {
            // Only the capacity estimate uses this; an input that is not a ByteInput gets at least
            // 16.
            val maximumLength = if (input is ByteInput) input.remaining() else maxOf(input.remaining(), 16L)

            // With a limit of 100 and 40 bytes remaining, the builder starts with room for 40
            // characters.
            val estimatedStringLength = minOf(limit.toLong(), maximumLength).toInt()
            val result = StringBuilder(estimatedStringLength)
            val buffer = CharBuffer.allocate(8192)

            var bytesRead = 0
            val first = PacketHeads.readFirstHead(input, 1)
            if (first != null) {
                var current: BufferChunk = first
                var size = 1
                var nextSize = 1
                var copied = 0
                var release = true
                try {
                    while (true) {
                        var available = current.writePosition - current.readPosition
                        if (available >= size) {
                            val rem = limit - copied
                            if (rem == 0) {
                                size = 0
                            } else {
                                // The slice covers all unread bytes of the chunk; the decoder
                                // moves its position, which tells how many bytes to discard.
                                val byteBuffer = CommonExtensions.slice(current.memory, current.readPosition, available)

                                (buffer as Buffer).clear()
                                // Capping the char buffer at what remains of the limit means no
                                // step decodes more than limit characters in total.
                                if (rem < 8192) (buffer as Buffer).limit(rem)

                                val decodeResult = decoder.decode(byteBuffer, buffer, false)
                                (buffer as Buffer).flip()

                                copied += buffer.remaining()
                                result.append(buffer)

                                if (decodeResult.isMalformed || decodeResult.isUnmappable) {
                                    CharsetUtils.throwCoderError(decodeResult)
                                }

                                // An incomplete multibyte sequence needs more bytes next time
                                nextSize = if (decodeResult.isUnderflow && byteBuffer.hasRemaining()) nextSize + 1 else 1

                                check(byteBuffer.limit() == available) { "Buffer's limit change is not allowed" }

                                current.discardExact(byteBuffer.position())
                                size = nextSize
                            }
                            available = current.writePosition - current.readPosition
                        }

                        release = false
                        // An empty chunk is followed by the next head; a chunk that still has
                        // enough bytes and at least 8 free bytes of capacity past its limit is
                        // decoded again; otherwise the read is completed and a head with at least
                        // size bytes is requested.
                        val next = if (available == 0) {
                            PacketHeads.readNextHead(input, current)
                        } else if (available >= size && current.capacity - current.limit >= 8) {
                            current
                        } else {
                            PacketHeads.completeRead(input, current)
                            PacketHeads.readFirstHead(input, size)
                        }
                        if (next == null) break
                        current = next
                        release = true
                        // size is 0 only once the limit is reached, which ends the loop after the
                        // chunk is handed over.
                        if (size <= 0) break
                    }
                } finally {
                    if (release) {
                        PacketHeads.completeRead(input, current)
                    }
                }
                // copied counts characters, not bytes, so bytesRead counts characters against the
                // limit below.
                bytesRead = copied
            }

            do {
                (buffer as Buffer).clear()
                val remaining = limit - bytesRead

                if (remaining == 0) break

                if (remaining < 8192) {
                    (buffer as Buffer).limit(remaining)
                }

                // Decoding an empty input with end of input set flushes what the decoder still
                // holds, and repeats while the char buffer ran full.
                val result2 = decoder.decode(CharsetUtils.emptyByteBuffer, buffer, true)
                (buffer as Buffer).flip()

                bytesRead += buffer.remaining()

                result.append(buffer)

                if (result2.isUnmappable || result2.isMalformed) {
                    CharsetUtils.throwCoderError(result2)
                }
            } while (result2.isOverflow)

            return result.toString()
        }

        @JvmStatic
        fun throwDiscardForRead(requested: Int, available: Int): Nothing {
            throw EOFException("Unable to discard $requested bytes: only $available available for reading")
        }

        /**
         * Creates a common serializer for the elements of the given values.
         */
        @JvmStatic
        fun commonSerializer(values: Collection<*>, module: SerializersModule): KSerializer<Any> {
            // Elements are grouped by serial name, so listOf(1, 2) yields one Int serializer,
            // while listOf(1, "a") yields two and fails below.
            val serializers = values.filterNotNull().map { serializerFor(it, module) }.distinctBy { it.descriptor.serialName }
            if (serializers.size > 1) {
                error("Serializing collections of different element types is not yet supported. " + "Selected serializers: ${serializers.map { it.descriptor.serialName }}")
            }
            @Suppress("UNCHECKED_CAST")
            val serializer = (serializers.singleOrNull() ?: String.serializer()) as KSerializer<Any>
            if (serializer.descriptor.isNullable) {
                return serializer
            }
            // A null among the elements makes the element serializer nullable; listOf(1, null)
            // gives a nullable Int serializer.
            if (values.any { it == null }) {
                @Suppress("UNCHECKED_CAST")
                return serializer.nullable as KSerializer<Any>
            }
            return serializer
        }

        @JvmStatic
        fun encodeToBuffer(encoder: CharsetEncoder, input: CharSequence, fromIndex: Int, toIndex: Int): ByteInput {
            val builder = BytePacketBuilder(null)

            try {
                encodeInto(encoder, builder, input, fromIndex, toIndex)
                return builder.build()
            } catch (cause: Throwable) {
                // On any failure the partly built packet is closed before the error is rethrown,
                // so only a finished packet leaves this method.
                builder.close()
                throw cause
            }
        }

        @JvmStatic
        fun encodeInto(encoder: CharsetEncoder, destination: PacketOutput, input: CharSequence, fromIndex: Int, toIndex: Int) {
            var current = fromIndex
            // An empty range returns at once, without taking a head or running the final flush
            // below.
            if (current >= toIndex) return

            var buffer = PacketHeads.writeHead(destination, 1, null)

            try {
                do {
                    val written = CharsetUtils.encodeChunk(encoder, input, current, toIndex, buffer)
                    check(written >= 0)

                    current += written

                    // 0 means the range is encoded; 8 asks for a head with at least 8 free bytes
                    // when the current one had no room for the next character; 1 otherwise.
                    val minSize = when {
                        current >= toIndex -> 0
                        written == 0 -> 8
                        else -> 1
                    }

                    if (minSize <= 0) break

                    buffer = PacketHeads.writeHead(destination, minSize, buffer)
                } while (true)
            } finally {
                destination.afterWrite()
            }

            // A second pass lets encodeComplete write what the encoder still holds, taking fresh
            // heads until it reports that nothing is left.
            buffer = PacketHeads.writeHead(destination, 1, null)
            var value = 1
            try {
                do {
                    val empty = CharsetUtils.encodeComplete(encoder, buffer)
                    // value stays positive while encodeComplete returns false, so the loop only
                    // ends once it reports true.
                    value = if (empty) 0 else value + 1

                    if (value <= 0) break

                    buffer = PacketHeads.writeHead(destination, 1, buffer)
                } while (true)
            } finally {
                destination.afterWrite()
            }
        }

        @JvmStatic
        fun throwIntOverflow(label: String, value: Long): Nothing {
            // For example, an offset of 3000000000 gives "Long value 3000000000 of offset doesn't
            // fit into 32-bit integer".
            throw IllegalArgumentException("Long value $value of $label doesn't fit into 32-bit integer")
        }
}
