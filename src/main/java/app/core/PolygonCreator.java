/*
 * Rebuilds a MapCircleOptions from a Parcel in the safe-parcel layout. validateObjectHeader
 * returns the end position, and each field header is read and dispatched on its id until that end
 * is reached. ensureAtEnd then checks the final position. Fields absent from the parcel keep their
 * null, 0 or false defaults.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public final class PolygonCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int s = SafeParcelReader.validateObjectHeader(parcel);
        LatLng latLng = null;
        double d = 0.0d;
        float f = 0.0f;
        int i = 0;
        int i2 = 0;
        float f2 = 0.0f;
        boolean z = false;
        boolean z2 = false;
        ArrayList arrayList = null;
        while (parcel.dataPosition() < s) {
            int readInt = parcel.readInt();
            // The char cast keeps the header's low 16 bits as the field id; the full header still
            // goes to each reader.
            switch ((char) readInt) {
                case 2:
                    latLng = (LatLng) SafeParcelReader.createParcelable(parcel, readInt, LatLng.CREATOR);
                    break;
                case 3:
                    d = SafeParcelReader.readDouble(parcel, readInt);
                    break;
                case 4:
                    f = SafeParcelReader.readFloat(parcel, readInt);
                    break;
                case 5:
                    i = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 6:
                    i2 = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 7:
                    f2 = SafeParcelReader.readFloat(parcel, readInt);
                    break;
                case 8:
                    z = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 9:
                    z2 = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 10:
                    arrayList = SafeParcelReader.createTypedList(parcel, readInt, SpanBase.CREATOR);
                    break;
                // Unknown ids are skipped rather than rejected, so parcels carrying extra fields
                // still read.
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, s);
        // Argument order must match the MapCircleOptions constructor: LatLng, double, float, two
        // ints, float, two booleans, then the SpanBase list.
        return new MapCircleOptions(latLng, d, f, i, i2, f2, z, z2, arrayList);
    }

    public final Object[] newArray(int i) {
        return new MapCircleOptions[i];
    }
}
