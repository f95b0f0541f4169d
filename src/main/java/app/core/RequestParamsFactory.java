package app.core;

import java.util.List;
import java.util.Map;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.ProductFilterOption;

import de.talnolor.data.request.options.model.RequestOption;

/**
 * The base of a request's parameters as the options screens see them: the options that the kind
 * of request offers, the values set on it and its product set (one '0' or '1' per product bit).
 */
public abstract class RequestParamsFactory {
    /** The options that this kind of request offers, by key. */
    public abstract Map<String, RequestOption<?>> options();

    /** The option values set on this request, by key; removing a key returns it to its default. */
    public abstract Map<String, Object> getOptionMap();

    public abstract Object getOption(String key, boolean userSetOnly);

    public abstract void setOption(String key, Object value, boolean userSet);

    public abstract String getProducts();

    public abstract void setProducts(String products);

    /** The place the request is made at (a connection request's start). */
    public abstract Location getLocation();

    /** The product groups that a request offers for selection. */
    public List<ProductFilterOption> products() {
        return ProductFilterProvider.getOptions(MainConfig.instance.context, ProductFilterProvider.Caller.CONNECTION, -1);
    }

    public String getProductString() {
        return getProducts();
    }

    public void setProductString(String products) {
        setProducts(products);
    }

    public void setProductSet(String products) {
        setProducts(products);
    }

    /** Reads a request back from the text that its {@code serialize} gave. */
    public static <T extends RequestParamsFactory> T fromJson(Class<T> type, String json) {
        return new com.google.gson.Gson().fromJson(json, type);
    }
}
