/*
 * Room type converters for the request and connection that a push subscription was made for, and
 * for its times. A request becomes an org.json object: its locations are nested as kotlinx JSON
 * strings, its plain fields sit under fixed keys, and its options sit under "options" with their
 * user-set flags under "userSet". A connection becomes a Gson object with its date format, time
 * zone and the server's connection and common models. Each to-string method has a from-string
 * partner that reads the same keys, so a key added on one side must be added on the other. Input
 * that can't be read back throws IllegalArgumentException.
 */
package app.core;

import androidx.room.TypeConverter;

import de.talnolor.data.Location;

import org.json.JSONException;
import org.json.JSONObject;

import kotlinx.serialization.json.Json;

/**
 * Room column forms of the request and connection a push subscription was made for, as JSON.
 * Request options keep only plain values (text, numbers, flags).
 */
public final class ParamConverters {
    private ParamConverters() {
    }

    @TypeConverter
    public static String connectionRequestParamsToString(ConnectionRequest request) {
        // A null request is stored as a null column, and a null column reads back as null.
        if (request == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            // Each location is stored as its own JSON string inside the object, so reading it
            // needs getString and then a second decode. A missing location writes no key and stays
            // null on read.
            if (request.origin != null) {
                json.put("origin", Json.Default.encodeToString(Location.Companion.serializer(), request.origin));
            }
            if (request.destination != null) {
                json.put("destination", Json.Default.encodeToString(Location.Companion.serializer(), request.destination));
            }
            // putOpt writes nothing for a null value, so an absent products, name, context or
            // storage id leaves no key, and the optString(key, null) calls below restore it as
            // null.
            json.putOpt("products", request.getProducts());
            json.put("useRealtime", request.useRealtime);
            json.put("pushEnabled", request.pushEnabled);
            json.put("interval", request.interval);
            json.putOpt("name", request.name);
            json.putOpt("reconstructionContext", request.reconstructionContext);
            json.putOpt("storageId", request.storageId);
            if (request.dateTime != null) {
                json.put("dateTime", request.dateTime.toMillis());
            }
            json.put("isArrival", request.isArrival);
            JSONObject options = new JSONObject();
            JSONObject userSet = new JSONObject();
            // Only text, number and flag options are kept; an option of any other type is dropped
            // from both objects and is lost on the way back. For example, an option "maxChanges"
            // of 2 that the user set gives options {"maxChanges":2} and userSet
            // {"maxChanges":true}.
            for (String key : request.getOptionKeys()) {
                Object value = request.getOption(key, false);
                if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                    options.put(key, value);
                    userSet.put(key, request.isUserSetOption(key));
                }
            }
            json.put("options", options);
            json.put("userSet", userSet);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException("Request not storable", e);
        }
    }

    @TypeConverter
    public static ConnectionRequest connectionRequestParamsFromString(String value) {
        if (value == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(value);
            ConnectionRequest request = new ConnectionRequest();
            if (json.has("origin")) {
                request.origin = Json.Default.decodeFromString(Location.Companion.serializer(), json.getString("origin"));
            }
            if (json.has("destination")) {
                request.destination = Json.Default.decodeFromString(Location.Companion.serializer(), json.getString("destination"));
            }
            request.setProducts(json.optString("products", null));
            // Missing flags read back as false and a missing interval as 0.
            request.useRealtime = json.optBoolean("useRealtime");
            request.pushEnabled = json.optBoolean("pushEnabled");
            request.interval = json.optInt("interval");
            request.name = json.optString("name", null);
            request.reconstructionContext = json.optString("reconstructionContext", null);
            request.storageId = json.optString("storageId", null);
            if (json.has("dateTime")) {
                request.dateTime = new DataHolder(json.getLong("dateTime"));
            }
            request.isArrival = json.optBoolean("isArrival");
            JSONObject options = json.optJSONObject("options");
            JSONObject userSet = json.optJSONObject("userSet");
            // An option whose flag is missing, or a whole missing userSet object, is restored as
            // not set by the user.
            if (options != null) {
                java.util.Iterator<String> keys = options.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    request.setOption(key, options.get(key), userSet != null && userSet.optBoolean(key));
                }
            }
            return request;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a stored request: " + value, e);
        }
    }

    /** A found connection as the server sent it (connection and common data), so it can be read back whole. */
    @TypeConverter
    public static String connectionToString(Connection connection) {
        if (connection == null) {
            return null;
        }
        // Only ConnectionData carries the server's models, so any other Connection is refused.
        if (!(connection instanceof ConnectionData)) {
            throw new IllegalArgumentException("Connection not storable: " + connection);
        }
        ConnectionData data = (ConnectionData) connection;
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        json.addProperty("dateFormat", data.getDateFormat());
        json.addProperty("timeZone", data.getTimeZone());
        json.add("con", HciClient.gson().toJsonTree(data.getConnection()));
        json.add("common", HciClient.gson().toJsonTree(data.getCommon()));
        return json.toString();
    }

    @TypeConverter
    public static Connection connectionFromString(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Missing keys, wrong JSON types or malformed text all surface as runtime exceptions
            // here and are rethrown as IllegalArgumentException.
            com.google.gson.JsonObject json = com.google.gson.JsonParser.parseString(value).getAsJsonObject();
            return new ConnectionData(json.get("dateFormat").getAsString(), json.get("timeZone").getAsString(),
                    HciClient.gson().fromJson(json.get("con"), de.talnolor.hci.model.HCIConnection.class),
                    HciClient.gson().fromJson(json.get("common"), de.talnolor.hci.model.HCICommon.class), null);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Not a stored connection: " + value, e);
        }
    }

    @TypeConverter
    public static Long myCalendarToTimestamp(DateTime value) {
        // A time is stored as its millisecond value, and null stays null.
        return value == null ? null : value.getTimeMillis();
    }

    @TypeConverter
    public static DateTime myCalendarFromTimestamp(Long value) {
        return value == null ? null : new DateTime(value);
    }
}
