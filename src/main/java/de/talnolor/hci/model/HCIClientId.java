package de.talnolor.hci.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Id of the HCI client, as configured for this app (HCI_CLIENT_ID). Sent as a plain JSON string. */
@JsonAdapter(HCIClientId.Adapter.class)
public final class HCIClientId {
    private final String value;

    private HCIClientId(String value) {
        this.value = value;
    }

    /**
     * The set of values belongs to the server's configuration, so any non-empty string is taken;
     * null or an empty string throws IllegalArgumentException.
     */
    public static HCIClientId fromValue(String v) {
        if (v == null || v.isEmpty()) {
            throw new IllegalArgumentException(v);
        }
        return new HCIClientId(v);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HCIClientId && value.equals(((HCIClientId) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }

    /** Writes and reads the value as a JSON string. */
    public static final class Adapter extends TypeAdapter<HCIClientId> {
        @Override
        public void write(JsonWriter out, HCIClientId v) throws IOException {
            if (v == null) {
                out.nullValue();
            } else {
                out.value(v.value);
            }
        }

        @Override
        public HCIClientId read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return new HCIClientId(in.nextString());
        }
    }
}
