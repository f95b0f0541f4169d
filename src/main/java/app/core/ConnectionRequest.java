package app.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The parameters of a connection search: the product set (one '0' or '1' per product bit) and
 * the named request options, each remembered as set by the user or not.
 */
public class ConnectionRequest {
    private String products;
    private final Map<String, Object> options = new HashMap<>();
    private final Set<String> userSetOptions = new HashSet<>();

    public String getProducts() {
        return products;
    }

    public void setProducts(String products) {
        this.products = products;
    }

    /**
     * With userSetOnly, a value that the user did not set reads as null.
     */
    public Object getOption(String key, boolean userSetOnly) {
        if (userSetOnly && !userSetOptions.contains(key)) {
            return null;
        }
        return options.get(key);
    }

    public void setOption(String key, Object value, boolean userSet) {
        options.put(key, value);
        if (userSet) {
            userSetOptions.add(key);
        } else {
            userSetOptions.remove(key);
        }
    }
}
