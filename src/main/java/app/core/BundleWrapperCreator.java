/*
 * Rebuilds a BundleWrapper from a parcel written as numbered fields. It reads the header to learn
 * where the object ends, keeps field 2 as the bundle and skips every other field until that end.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class BundleWrapperCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        Bundle bundle = null;
        while (parcel.dataPosition() < end) {
            // The char cast below keeps the low 16 bits of the header as the field id. If no field
            // 2 is present, the wrapper is built with a null bundle.
            int header = parcel.readInt();
            // field 2 carries the bundle, all others are skipped
            if (((char) header) != 2) {
                ParcelReader.skipField(parcel, header);
            } else {
                bundle = ParcelReader.readBundle(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new BundleWrapper(bundle);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new BundleWrapper[size];
    }
}
