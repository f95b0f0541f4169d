/*
 * Serializes a connection into one JSON string and stores it in a Bundle under a single extra key.
 * putConnection writes the scalar fields and converter-encoded state values, then optional fields,
 * then one encoded entry for each section and each message. Callers read the result from the
 * bundle after putConnection returns. Calling it again overwrites the same key.
 */
package app.core

import android.os.Bundle

import de.talnolor.data.TalnolorDataTypes.Alternatives
import de.talnolor.data.TalnolorDataTypes.ChangeRating
import de.talnolor.data.TalnolorDataTypes.ConnectionErrorType
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType
import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.data.TalnolorDataTypes.ReservationState

class ConnectionBundler {
    /**
     * Starts empty and receives the serialized connection when putConnection finishes.
     */
    val bundle = Bundle()

    fun putConnection(connection: ConnectionData) {
        // Two serializers are used: the converter produces JSON trees for typed values, and api
        // encodes the tariff ProductContext to a string.
        val converter = JsonSupport.converter()
        val api = Extensions.createJson(JsonConfig.Default.INSTANCE)
        val builder = JsonBuilder()
        builder.add("depSt", StateEncoder(connection.departureStop()).json)
        builder.add("arrSt", StateEncoder(connection.arrivalStop()).json)
        builder.add("depDate", converter.toJsonTree(connection.departureDate(), DateTime::class.java))
        // addNumber takes the value first and the key second, the reverse of add.
        builder.addNumber(connection.duration, "dur")
        builder.addNumber(connection.usableTime(), "useableTime")
        builder.addNumber(connection.distance, "dist")
        builder.addNumber(connection.transferCount(), "trCnt")
        builder.add("opDays", converter.toJsonTree(connection.operationDays, OperationDays::class.java))
        builder.addNumber(connection.ecoInfo().value, "ecoValue")
        // ecoRating and id are written only when non-null, so a reader must treat a missing key as
        // null. Most other fields are written unconditionally.
        if (connection.ecoInfo().rating != null) {
            builder.addNumber(connection.ecoInfo().rating, "ecoRating")
        }
        if (connection.id != null) {
            builder.addString("id", connection.id)
        }
        builder.add("gisType", converter.toJsonTree(connection.gisType(), ConnectionGisType::class.java))
        builder.addBoolean("impAttrAvail", connection.hasImportantAttributes())
        JsonObjectUtils.putString(builder, "recKey", connection.reconstructionKey)
        builder.addNumber(connection.badElementIndex(), "badElIdx")
        builder.add("problemState", converter.toJsonTree(connection.problemState, ProblemState::class.java))
        builder.add("altState", converter.toJsonTree(connection.alternatives(), Alternatives::class.java))
        builder.add("chgRating", converter.toJsonTree(connection.changeRating(), ChangeRating::class.java))
        builder.addNumber(connection.hint(), "hint")
        builder.addBoolean("sotAllowed", connection.isSotAllowed())
        JsonObjectUtils.putString(builder, "checksum", connection.checksum())
        JsonObjectUtils.putString(builder, "checksumAnyDay", connection.checksumAnyDay())
        builder.add("error", converter.toJsonTree(connection.errorType(), ConnectionErrorType::class.java))
        builder.add("reservationState", converter.toJsonTree(connection.reservationState(), ReservationState::class.java))
        val tariffContext = connection.tariff
        if (tariffContext != null) {
            // The tariff is stored as a string value inside the JSON, not as a nested object.
            var serializedTariff = api.encodeToString(ProductContext.serializer(), tariffContext)
            builder.addString("tariffData", serializedTariff)
        }
        val cs = JsonList()
        builder.add("cs", cs)
        val sectionCount = connection.sectionCount
        for (l in 0 until sectionCount) {
            // Only StopConnection and ConSectionWalk sections are supported. Any other subtype
            // throws IllegalStateException, which aborts the call before anything is put into the
            // bundle.
            val encoder: SectionEncoder = when (val conSection = connection.getSection(l)) {
                is StopConnection -> {
                    SectionEncoderStop(conSection)
                }
                is ConSectionWalk -> {
                    SectionEncoderWalk(conSection)
                }
                else -> {
                    throw IllegalStateException("Unknown ConSection subtype")
                }
            }
            cs.add(encoder.json)
        }
        val msg = JsonList()
        builder.add("msg", msg)
        val messageCount = connection.messageCount
        // Messages are added in index order, from 0 to messageCount - 1.
        for (m in 0 until messageCount) {
            msg.add(converter.toJsonTree(connection.getMessage(m), JourneyMessage::class.java))
        }
        val str = builder.toString()
        // The bundle is written only as the last step, once every section and message has been
        // encoded.
        bundle.putString("de.talnolor.tariff.TariffListScreen.EXTRA_CONNECTION", str)
    }

}
