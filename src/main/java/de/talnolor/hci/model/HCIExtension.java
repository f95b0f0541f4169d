package de.talnolor.hci.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Server extension an HCI request asks for, as configured (HCI_EXTENSION). Sent as a plain JSON string. */
@JsonAdapter(HCIExtension.Adapter.class)
public final class HCIExtension {
    private final String value;

    private HCIExtension(String value) {
        this.value = value;
    }

    /**
     * The set of values belongs to the server's configuration, so any non-empty string is taken;
     * null or an empty string throws IllegalArgumentException.
     */
    public static HCIExtension fromValue(String v) {
        if (v == null || v.isEmpty()) {
            throw new IllegalArgumentException(v);
        }
        return new HCIExtension(v);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HCIExtension && value.equals(((HCIExtension) o).value);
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
    public static final class Adapter extends TypeAdapter<HCIExtension> {
        @Override
        public void write(JsonWriter out, HCIExtension v) throws IOException {
            if (v == null) {
                out.nullValue();
            } else {
                out.value(v.value);
            }
        }

        @Override
        public HCIExtension read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return new HCIExtension(in.nextString());
        }
    }
}
