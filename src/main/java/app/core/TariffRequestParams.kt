/*
 * Holds the origin, destination, date and tariff context of a tariff request and carries them
 * through a Parcel, with equality and hashing over the same four fields. writeToParcel and
 * Creator.createFromParcel must keep the same field order, because the Parcel is read back by
 * position.
 */
package app.core

import android.os.Parcel
import android.os.Parcelable

import de.talnolor.data.Location

class TariffRequestParams(
    val origin: Location?,
    val destination: Location?,
    val date: DataHolder?,
    var tariffContext: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(origin?.serialize())
        parcel.writeString(destination?.serialize())
        // A missing date is written as -1 so that a long is always written; createFromParcel turns
        // that marker back into null.
        parcel.writeLong(date?.toMillis() ?: -1)
        parcel.writeString(tariffContext)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "TalnolorTariffRequestParams(origin=$origin, destination=$destination, date=$date, tariffContext=$tariffContext)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TariffRequestParams) return false

        if (origin != other.origin) return false
        if (destination != other.destination) return false
        if (date != other.date) return false
        if (tariffContext != other.tariffContext) return false

        return true
    }

    /**
     * Combines the same four fields that equals compares, with null counting as 0, so equal
     * objects hash alike.
     */
    override fun hashCode(): Int {
        var result = origin?.hashCode() ?: 0
        result = 31 * result + (destination?.hashCode() ?: 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + (tariffContext?.hashCode() ?: 0)
        return result
    }

    companion object {
        @JvmField val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<TariffRequestParams> {
        override fun createFromParcel(parcel: Parcel): TariffRequestParams {
            val origin = Location.deserialize(parcel.readString())
            val destination = Location.deserialize(parcel.readString())
            val time = parcel.readLong()
            // Only values of 0 or more rebuild a DataHolder with those millis; -1 and any other
            // negative value read back as null.
            val date = if (time > -1) {
                DataHolder(0).also { it.setTimeMillis(time) }
            } else {
                null
            }
            val tarifContext = parcel.readString()
            return TariffRequestParams(origin, destination, date, tarifContext)
        }

        override fun newArray(size: Int): Array<out TariffRequestParams?> {
            return arrayOfNulls(size)
        }
    }
}
