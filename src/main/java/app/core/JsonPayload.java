package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable wrapper around a non-null JSON string.
 */
public final class JsonPayload extends ParcelableBase {

    public String json;

    public static final Parcelable.Creator<JsonPayload> CREATOR = new JsonPayloadCreator();

    /**
     * Creates a payload for the given Json string.
     *
     * @param json The Json string, must not be null.
     */
    public JsonPayload(String json) {
        if (json == null) {
            throw new NullPointerException("json must not be null");
        }

        this.json = json;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string is written as field 2. endHeader needs the position returned by beginHeader.
        int intermediate = ParcelWriter.beginHeader(dest, 20293);

        ParcelWriter.writeString(dest, 2, this.json);

        ParcelWriter.endHeader(dest, intermediate);
    }

}
