package app.core;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActionInfoCreator implements Parcelable.Creator<w20> {
    @Override
    public w20[] newArray(int size) {
        return new w20[size];
    }

    @Override
    public w20 createFromParcel(Parcel parcel) {
        int end = ps3.s(parcel);
        int iconRes = 0; // Default to 0 if IconRes isn't found in the parcel
        int contentDes = 0; // Default to 0 if ContentDes isn't found in the parcel
        PendingIntent pendingIntent = null;
        String title = null;

        while (parcel.dataPosition() < end) {
            int intFromTheParcel = parcel.readInt();
            switch ((char) intFromTheParcel) {
                case '\u0001':
                    iconRes = ps3.o(parcel, intFromTheParcel);
                    break;
                case '\u0002':
                    contentDes = ps3.o(parcel, intFromTheParcel);
                    break;
                case '\u0003':
                    pendingIntent = ps3.c(parcel, intFromTheParcel, PendingIntent.CREATOR);
                    break;
                case '\u0004':
                    title = ps3.d(parcel, intFromTheParcel);
                    break;
                default:
                    ps3.r(parcel, intFromTheParcel);
                    break;
            }
        }
        ps3.h(parcel, end);

        return new w20(iconRes, contentDes, pendingIntent, title);
    }
}
