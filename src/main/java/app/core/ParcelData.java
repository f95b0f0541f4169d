/*
 * Parcelable value made of an int code and title, subtitle and description strings. It is written
 * to a Parcel as one framed block of numbered fields through ParcelWriter, and CREATOR supplies
 * the reading side.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelData extends ParcelableBase {
    
    public int code;
    public String subtitle;
    public String title;
    public String description;

    public static final Parcelable.Creator<ParcelData> CREATOR = new ParcelCreator();

    public ParcelData(int code, String title, String subtitle, String description) {
        this.code = code;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
    }

    /**
     * Leaves every field at its Java default: code is 0 and the three strings are null.
     */
    public ParcelData() {

    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The returned position marks where the block starts, so writeHeaderEnd can close it. The
        // fields go in under ids 2 to 5, each id naming one field inside the block.
        int position = ParcelWriter.writeHeaderStart(dest, 20293);
        ParcelWriter.writeInt(dest, 2, this.code);
        ParcelWriter.writeString(dest, 3, this.title);
        ParcelWriter.writeString(dest, 4, this.subtitle);
        ParcelWriter.writeString(dest, 5, this.description);
        ParcelWriter.writeHeaderEnd(dest, position);
    }
}
