package app.core;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public final class RandomIdGenerator {
    public static final byte ID_MARKER_BITS = Byte.parseByte("01110000", 2);
    public static final byte LOW_NIBBLE_MASK = Byte.parseByte("00001111", 2);

    public static String newRandomId() {
        // Encoding 17 bytes gives 23 characters. The first 22 keep all 16 bytes plus the high
        // nibble of byte 16, so no UUID bit is lost.
        ByteBuffer buffer = ByteBuffer.wrap(new byte[17]);
        UUID uuid = UUID.randomUUID();
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        byte[] array = buffer.array();
        // The original first byte moves to the spare last slot, the first byte gets the fixed high nibble 0111.
        byte first = array[0];
        array[16] = first;
        array[0] = (byte) ((first & LOW_NIBBLE_MASK) | ID_MARKER_BITS);
        // Flags 11: URL-safe, no padding, no line wrap.
        return new String(Base64.encode(array, 11), Charset.defaultCharset()).substring(0, 22);
    }
}
