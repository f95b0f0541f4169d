package de.talnolor.utils;

/**
 * Converts a product set between its bit mask and its string form: one '0' or '1' per product
 * bit, lowest bit first.
 */
public final class TalnolorProductsUtils {
    private TalnolorProductsUtils() {
    }

    /**
     * A null string has no product set and gives -1.
     */
    public static int getProductSetAsInt(String productSet) {
        if (productSet == null) {
            return -1;
        }
        int mask = 0;
        for (int i = 0; i < productSet.length() && i < Integer.SIZE; i++) {
            if (productSet.charAt(i) == '1') {
                mask |= 1 << i;
            }
        }
        return mask;
    }

    public static String getProductSetAsString(int mask) {
        int length = Integer.SIZE - Integer.numberOfLeadingZeros(mask);
        StringBuilder productSet = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            productSet.append((mask & (1 << i)) != 0 ? '1' : '0');
        }
        return productSet.toString();
    }
}
