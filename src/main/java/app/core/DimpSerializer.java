package app.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Reads and writes the flavour's locally stored values (favourites and the like) as JSON.
 */
public class DimpSerializer {
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
