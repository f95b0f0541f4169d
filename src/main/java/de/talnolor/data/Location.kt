package de.talnolor.data

import app.core.ContentDescriptor
import app.core.ContentStyle
import app.core.DataGrid
import app.core.FloorInfo
import app.core.InfoText
import app.core.ProductItem2
import app.core.QrCodeProvider
import app.core.Tariff
import de.talnolor.data.TalnolorDataTypes.LocationMapDisplayMode
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json

/**
 * A place the user can travel from or to: a stop (type 1), an address (2), a POI (3) and so on,
 * with its coordinates and everything the server sent about it. Instances are immutable; a changed
 * location is a new instance.
 */
@Serializable
data class Location(
    val name: String,
    var type: Int,
    @Serializable(with = GeoPointSerializer::class)
    val geoPoint: GeoPoint?,
    val altitude: Int,
    val stationNumber: Int,
    val provider: String?,
    val distance: Int,
    val remoteId: String?,
    val isToRefine: Boolean,
    @Transient val icon: StyledProductIcon? = null,
    val iconResource: String?,
    val productMask: Int,
    val wasCurrentPosition: Boolean,
    val accuracyInMeters: Int,
    @Transient val infotexts: List<InfoText> = emptyList(),
    val interAppUrl: String?,
    val websiteURL: String?,
    @Transient val dataGrids: List<DataGrid> = emptyList(),
    @Transient val messages: List<InfoText> = emptyList(),
    val mainMast: Location?,
    val isMapSelectable: Boolean,
    @Transient val tariff: Tariff? = null,
    @Transient val extCont: ContentDescriptor? = null,
    val description: String?,
    @Transient val contentStyle: ContentStyle? = null,
    @Transient val mapDisplayMode: LocationMapDisplayMode = LocationMapDisplayMode.COLLAPSED,
    val mapMarkerContentStyleTemplateId: String?,
    val isFavorable: Boolean,
    val isMarked: Boolean,
    @Transient val products: List<ProductItem2> = emptyList(),
    val childLocations: List<Location> = emptyList(),
    @Transient val floorInfo: FloorInfo? = null,
    val serviceAreaDetail: String? = null,
    @Transient val attributes: List<Pair<String, String>> = emptyList(),
) {
    /** An empty location without name and coordinates. */
    constructor() : this("", 0)

    /** A location known only by its text, e.g. an address still to be resolved. */
    constructor(name: String) : this(name, 0)

    /** A location known only by name and type, e.g. a search text to be resolved. */
    constructor(name: String, type: Int) : this(
        name, type, null, 0, -1, null, -1, null, type == 0, null, null, 0, false, -1,
        emptyList(), null, null, emptyList(), emptyList(), null, true, null, null, null, null,
        LocationMapDisplayMode.COLLAPSED, null, true, false, emptyList(), emptyList(), null, null,
        emptyList()
    )

    /**
     * A location at a point, such as a resolved position: whether it is the user's current
     * position, the fix's accuracy in metres and the station's external number where it is one.
     */
    constructor(name: String, type: Int, geoPoint: GeoPoint?, isCurrentPosition: Boolean = false, accuracy: Int? = null, extId: String? = null) : this(
        name, type, geoPoint, 0, extId?.toIntOrNull() ?: -1, null, -1, null, false, null, null, 0, isCurrentPosition,
        accuracy ?: -1, emptyList(), null, null, emptyList(), emptyList(), null, true, null, null, null, null,
        LocationMapDisplayMode.COLLAPSED, null, true, false, emptyList(), emptyList(), null, null, emptyList()
    )

    /** The server's messages about the location under the name the location search gives them. */
    val extraItems: List<InfoText>
        get() = messages

    /**
     * Key that identifies this location when it is sent to the server for revitalization:
     * the server's id where there is one, otherwise type, name and coordinates.
     */
    fun createKey(): String =
        remoteId?.takeIf { it.isNotEmpty() }
            ?: "$type|$name|${geoPoint?.latitudeE6 ?: ""}|${geoPoint?.longitudeE6 ?: ""}"

    /**
     * Key under which the location is kept in the history, so the same stop found twice is stored
     * once: stops by their station number, other places by name and coordinates.
     */
    val historyKey: String
        get() = if (type == TYPE_STATION && stationNumber > 0) {
            "$type#$stationNumber"
        } else {
            "$type#$name#${geoPoint?.latitudeE6 ?: 0}#${geoPoint?.longitudeE6 ?: 0}"
        }

    /** The number of the server's messages about the location. */
    /** The geo point of a location that must have one. */
    fun requireGeoPoint(): GeoPoint = geoPoint!!

    /** The main mast of a stop that has one, else the location itself. */
    fun getMainMastOrThis(): Location = mainMast ?: this

    fun getMessageCount(): Int = messages.size

    fun getMessage(index: Int): InfoText = messages[index]

    /** Whether the server sent opening hours (a data grid of type OPENING_HOURS). */
    fun hasOpeningHours(): Boolean = dataGrids.any { it.type == "OPENING_HOURS" }

    /** Whether the server sent service information (a data grid of type SERVICE_INFO). */
    fun hasServiceInformation(): Boolean = dataGrids.any { it.type == "SERVICE_INFO" }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Location) return false
        return type == other.type && name == other.name && geoPoint == other.geoPoint &&
            stationNumber == other.stationNumber && remoteId == other.remoteId
    }

    override fun hashCode(): Int = historyKey.hashCode()

    override fun toString(): String = name

    /** The location as JSON text, the form that parcels carry it in ([deserialize] reads it). */
    fun serialize(): String = Json.encodeToString(serializer(), this)

    /** Builds a location field by field (name, type, point, current position and its accuracy). */
    class Builder {
        @JvmField var name: String = ""
        @JvmField var type: Int = 0
        @JvmField var geoPoint: GeoPoint? = null
        @JvmField var currentPosition: Boolean = false
        @JvmField var accuracyInMeters: Int? = null

        fun setCoordinates(latitude: Double, longitude: Double) {
            geoPoint = GeoPoint(latitude, longitude)
        }

        fun build(): Location = Location(name, type, geoPoint, currentPosition, accuracyInMeters)
    }

    companion object {
        const val TYPE_STATION = 1
        const val TYPE_ADDRESS = 2
        const val TYPE_POI = 3

        /**
         * Reads a location from its string form, the server's location id
         * ("A=1@O=Main Station@X=13369549@Y=52525589@L=8011160@"): A is the type, O the name,
         * X/Y the longitude/latitude in micro-degrees and L the station number. The whole string is
         * kept as the server id.
         */
        @JvmStatic
        fun fromString(value: String): Location {
            val fields = HashMap<String, String>()
            for (part in value.split('@')) {
                val eq = part.indexOf('=')
                if (eq > 0) fields[part.substring(0, eq)] = part.substring(eq + 1)
            }
            val name = fields["O"] ?: value
            val type = fields["A"]?.toIntOrNull() ?: 0
            val x = fields["X"]?.toIntOrNull()
            val y = fields["Y"]?.toIntOrNull()
            val geoPoint = if (x != null && y != null) GeoPoint(y, x) else null
            val stationNumber = fields["L"]?.toIntOrNull() ?: -1
            val remoteId = if (fields.isEmpty()) null else value
            return Location(
                name, type, geoPoint, 0, stationNumber, null, -1, remoteId, false, null, null, 0,
                false, -1, emptyList(), null, null, emptyList(), emptyList(), null, true, null, null,
                null, null, LocationMapDisplayMode.COLLAPSED, null, true, false, emptyList(),
                emptyList(), null, null, emptyList()
            )
        }

        /** The location that [serialize] wrote, or null for no text. */
        @JvmStatic
        fun deserialize(text: String?): Location? = text?.let { Json.decodeFromString(serializer(), it) }

        /**
         * The location that a scanned QR code stands for: a location id (see [fromString]), or a
         * sharing vehicle whose code matches a provider's pattern (see QrCodeProvider); it keeps the
         * provider and has the code as its web address. Null for no code or any other text.
         */
        @JvmStatic
        fun fromQrCode(qrCode: String?): Location? {
            if (qrCode == null) {
                return null
            }
            if (qrCode.startsWith("A=") && qrCode.contains("@O=")) {
                return fromString(qrCode)
            }
            val provider = QrCodeProvider.PATTERNS.entries.firstOrNull { it.value.matcher(qrCode).matches() }?.key
                ?: return null
            return Location(
                qrCode, TYPE_POI, null, 0, -1, provider, -1, null, false, null, null, 0, false, -1,
                emptyList(), null, qrCode, emptyList(), emptyList(), null, true, null, null, null, null,
                LocationMapDisplayMode.COLLAPSED, null, true, false, emptyList(), emptyList(), null, null,
                emptyList()
            )
        }
    }
}

/**
 * Writes a [GeoPoint] as "latitudeE6,longitudeE6".
 */
private object GeoPointSerializer : KSerializer<GeoPoint> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("de.talnolor.data.GeoPoint", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: GeoPoint) {
        encoder.encodeString("${value.latitudeE6},${value.longitudeE6}")
    }

    override fun deserialize(decoder: Decoder): GeoPoint {
        val parts = decoder.decodeString().split(',')
        return GeoPoint(parts[0].trim().toInt(), parts[1].trim().toInt())
    }
}
