package app.core;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.data.ProductFilterOption;

/**
 * Reads the product filter options of a screen from its string-array resource. Each entry is
 * "name|mask|icon": the label, the product bit mask (decimal) and the icon drawable name.
 */
public final class ProductFilterProvider {
    private ProductFilterProvider() {
    }

    /** The screen that asks for filter options; each has its own option list. */
    public enum Caller {
        /** The product bar of the station table request panel. */
        STB_REQUEST("haf_prodgroups_stationtable_request"),
        /** The product filter of the station table result options. */
        STB_RESULT("haf_prodgroups_stationtable"),
        /** The products of a connection request's options. */
        CONNECTION("haf_prodgroups_connection");

        public final String arrayName;

        Caller(String arrayName) {
            this.arrayName = arrayName;
        }
    }

    /**
     * The options of the caller that share a product with availableProducts (-1 for all products),
     * each reduced to the available bits.
     */
    public static List<ProductFilterOption> getOptions(Context context, Caller caller, int availableProducts) {
        Resources res = context.getResources();
        int arrayId = res.getIdentifier(caller.arrayName, "array", context.getPackageName());
        List<ProductFilterOption> options = new ArrayList<>();
        if (arrayId == 0) {
            return options;
        }
        for (String entry : res.getStringArray(arrayId)) {
            ProductFilterOption option = parse(entry);
            if (option == null) {
                continue;
            }
            int mask = option.getProductMask() & availableProducts;
            if (mask != 0) {
                options.add(mask == option.getProductMask() ? option
                        : new ProductFilterOption(option.name, mask, option.productIcon));
            }
        }
        return options;
    }

    /** One "name|mask|icon" entry; null when the mask is missing or not a number. */
    static ProductFilterOption parse(String entry) {
        if (entry == null) {
            return null;
        }
        String[] parts = entry.split("\\|", -1);
        if (parts.length < 2) {
            return null;
        }
        int mask;
        try {
            mask = Integer.parseInt(parts[1].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        String icon = parts.length > 2 && !parts[2].trim().isEmpty() ? parts[2].trim() : null;
        return new ProductFilterOption(parts[0].trim(), mask, icon);
    }
}
