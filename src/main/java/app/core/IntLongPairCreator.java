/*
 * Rebuilds an IntLongPair from a parcel written as tagged fields. createFromParcel reads the
 * object header to learn where the object ends, then reads field headers and values until that
 * position, assigning by field id and handing other ids to skipUnknownField. Fields absent from
 * the parcel keep their defaults: 1 for both ints and -1 for both longs.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class IntLongPairCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int secondInt = 1;
        int firstInt = 1;
        long secondLong = -1L;
        long firstLong = -1L;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch ((char) header) {
                case 1:
                    firstInt = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    secondInt = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    firstLong = SafeParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    secondLong = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Constructor order is firstInt, secondInt, firstLong, secondLong, i.e. ids 1, 2, 3, 4.
        return new IntLongPair(firstInt, secondInt, firstLong, secondLong);
    }

    @Override
    public Object[] newArray(int size) {
        return new IntLongPair[size];
    }
}
