package app.core;

import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.data.request.options.model.RequestOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The parameters of a connection search: origin and destination, the product set (one '0' or '1'
 * per product bit) and the named request options, each remembered as set by the user or not; for
 * a stored or pushed connection also its name, push state and the context to rebuild it.
 */
public class ConnectionRequest extends RequestParamsFactory {
    private String products;
    private final Map<String, Object> options = new HashMap<>();
    private final Set<String> userSetOptions = new HashSet<>();

    public Location origin;
    public Location destination;
    /** Whether the search asks for realtime-based results. */
    public boolean useRealtime;
    /** Whether push messages are subscribed for the connection of this request. */
    public boolean pushEnabled;
    /** Push interval in minutes; 0 for a single connection. */
    public int interval;
    /** A name the user gave the request, or null. */
    public String name;
    /** HCI reconstruction context of one found connection, or null. */
    public String reconstructionContext;
    /** Server storage id of a stored connection, or null. */
    public String storageId;
    /** The requested time; null means now. */
    public DataHolder dateTime;
    /** Whether dateTime is the latest arrival rather than the earliest departure. */
    public boolean isArrival;
    /** The kind of request; 0 for a plain search. */
    public int type;
    /** The journey the user rides on, which the search may start from; null when there is none. */
    public Journey journey;

    /** Whether the search asks for connections that can be booked. */
    public boolean bookable;

    /** The stops that the start may stand for and the alternatives to it; null when there are none. */
    public List<Location> startOptions;
    public List<Location> startAlternatives;

    public ConnectionRequest() {
    }

    public ConnectionRequest(Location origin, Location destination, DataHolder dateTime) {
        this.origin = origin;
        this.destination = destination;
        this.dateTime = dateTime;
    }

    public ConnectionRequest(Location origin, Location destination, DataHolder dateTime, int type) {
        this(origin, destination, dateTime);
        this.type = type;
    }

    /** A copy that the caller can change without touching the original. */
    public ConnectionRequest(ConnectionRequest other) {
        this.products = other.products;
        this.options.putAll(other.options);
        this.userSetOptions.addAll(other.userSetOptions);
        this.origin = other.origin;
        this.destination = other.destination;
        this.useRealtime = other.useRealtime;
        this.pushEnabled = other.pushEnabled;
        this.interval = other.interval;
        this.name = other.name;
        this.reconstructionContext = other.reconstructionContext;
        this.storageId = other.storageId;
        this.dateTime = other.dateTime;
        this.isArrival = other.isArrival;
        this.type = other.type;
        this.journey = other.journey;
        this.bookable = other.bookable;
        this.alternativeSearch = other.alternativeSearch;
        this.startOptions = other.startOptions == null ? null : new ArrayList<>(other.startOptions);
        this.startAlternatives = other.startAlternatives == null ? null : new ArrayList<>(other.startAlternatives);
    }

    /** Sets the requested time and whether it is the latest arrival. */
    public void setDateTime(DataHolder dateTime, boolean isArrival) {
        this.dateTime = dateTime;
        this.isArrival = isArrival;
    }

    /** The connection options that the app's options configuration defines. */
    @Override
    public Map<String, RequestOption<?>> options() {
        return RequestOptionsConfig.getInstance().getOptions();
    }

    @Override
    public Map<String, Object> getOptionMap() {
        return options;
    }

    @Override
    public String getProducts() {
        return products;
    }

    @Override
    public void setProducts(String products) {
        this.products = products;
    }

    /**
     * With userSetOnly, a value that the user did not set reads as null.
     */
    @Override
    public Object getOption(String key, boolean userSetOnly) {
        if (userSetOnly && !userSetOptions.contains(key)) {
            return null;
        }
        return options.get(key);
    }

    @Override
    public void setOption(String key, Object value, boolean userSet) {
        options.put(key, value);
        if (userSet) {
            userSetOptions.add(key);
        } else {
            userSetOptions.remove(key);
        }
    }

    /** The keys of all options set on this request. */
    public Set<String> getOptionKeys() {
        return new HashSet<>(options.keySet());
    }

    /** Whether the user set the option (as opposed to a default). */
    public boolean isUserSetOption(String key) {
        return userSetOptions.contains(key);
    }

    /** Set when the request looks for alternatives to the connection of {@link #reconstructionContext}. */
    public boolean alternativeSearch;

    /** {@link #reconstructionContext} under the name that the details screen sets. */
    public String getReconstructionKey() {
        return reconstructionContext;
    }

    public void setReconstructionKey(String reconstructionKey) {
        this.reconstructionContext = reconstructionKey;
    }

    /** {@link #serialize} under the name that the details screen calls. */
    public String toJson(int flags) {
        return serialize(flags);
    }

    /** The request as text for a screen's arguments; BaseRequestParams.fromString reads it back. */
    public String serialize(int flags) {
        return new com.google.gson.Gson().toJson(this);
    }

    @Override
    public Location getLocation() {
        return origin;
    }

    /** The place the user travels to. */
    public Location getTargetLocation() {
        return destination;
    }

    /** The context of the connection the request rebuilds; null for a search. */
    public String getReconstruction() {
        return reconstructionContext;
    }

    /** The stored connection the request refers to; null for a search. */
    public String getContextReference() {
        return storageId;
    }

    public int getRequestType() {
        return type;
    }

    /** The requested time; null for now. */
    public DataHolder getDate() {
        return dateTime;
    }
}
