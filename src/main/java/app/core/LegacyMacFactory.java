/*
 * Wraps a keyed set of MAC primitives into one MacPrimitive that tags data with the primary key
 * and checks tags against the keys of the set. computeMac prepends the primary key's identifier to
 * the MAC; for LEGACY-prefix keys it first appends a single zero byte to the data. verifyMac
 * splits off a five-byte prefix and tries each key with that prefix. It then tries raw keys
 * against the whole tag, and throws only when none verifies. The factory methods report
 * MacPrimitive as the type and build the verifier from a given set.
 */
package app.core;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.logging.Logger;

public final class LegacyMacFactory implements PrimitiveSetWrapper {

    public static final Logger LOGGER = Logger.getLogger(LegacyMacFactory.class.getName());

    public static final class LegacyMacVerifier implements MacPrimitive {

        public final byte[] LEGACY_PREFIX = new byte[]{(byte) 0};

        public final KeyedPrimitiveSet<MacPrimitive> primitiveSet;

        public LegacyMacVerifier(KeyedPrimitiveSet<MacPrimitive> verifier) {
            this.primitiveSet = verifier;
        }

        @Override
        public final void verifyMac(final byte[] mac, final byte[] data) throws GeneralSecurityException {
            // the first 5 bytes of a tag are the key prefix
            if (mac.length <= 5) {
                // A tag of exactly five bytes has no MAC part after the prefix, so it is rejected
                // together with shorter tags.
                throw new GeneralSecurityException("tag too short");
            }
            byte[] prefix = Arrays.copyOf(mac, 5);
            byte[] macNoPrefix = Arrays.copyOfRange(mac, 5, mac.length);

            for (KeyedPrimitiveSet.Entry<MacPrimitive> entry : primitiveSet.getEntries(prefix)) {
                try {
                    if (entry.outputPrefixType.equals(KeyPrefixType.LEGACY)) {
                        // computeMac produces LEGACY tags over the data followed by one zero byte,
                        // so verification must rebuild that same input.
                        byte[] dataWithPrefix = ByteUtils.concat(data, LEGACY_PREFIX);
                        entry.primitive.verifyMac(macNoPrefix, dataWithPrefix);
                    } else {
                        entry.primitive.verifyMac(macNoPrefix, data);
                    }
                    // The first key that verifies ends the check. A failing key is only logged, so
                    // later keys with the same prefix still get a try.
                    return;
                } catch (GeneralSecurityException e) {
                    LOGGER.info("tag prefix matches a key, but cannot verify: " + e);
                }
            }


            for (KeyedPrimitiveSet.Entry<MacPrimitive> rawEntry : primitiveSet.getEntries(KeyPrefixes.RAW_PREFIX)) {
                try {
                    // Raw keys carry no prefix, so they are checked against the whole tag,
                    // including its first five bytes.
                    rawEntry.primitive.verifyMac(mac, data);
                    return;
                } catch (GeneralSecurityException ignored) {
                }
            }

            throw new GeneralSecurityException("invalid MAC");
        }

        @Override
        public final byte[] computeMac(byte[] data) throws GeneralSecurityException {

            if (primitiveSet.primary.outputPrefixType.equals(KeyPrefixType.LEGACY)) {
                return ByteUtils.concat(primitiveSet.primary.getIdentifier(),
                        ((MacPrimitive) primitiveSet.primary.primitive).computeMac(ByteUtils.concat(data, LEGACY_PREFIX)));
            } else {
                return ByteUtils.concat(primitiveSet.primary.getIdentifier(),
                        ((MacPrimitive) primitiveSet.primary.primitive).computeMac(data));
            }
        }
    }

    @Override
    public final Class<MacPrimitive> getPrimitiveClass() {
        return MacPrimitive.class;
    }

    @Override
    public final Object createPrimitive(KeyedPrimitiveSet primitiveSet) {
        return new LegacyMacVerifier(primitiveSet);
    }

    @Override
    public final Class<MacPrimitive> getPrimitiveType() {
        return MacPrimitive.class;
    }
}
