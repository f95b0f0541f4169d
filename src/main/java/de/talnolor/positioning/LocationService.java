package de.talnolor.positioning;

import android.util.SparseBooleanArray;

import app.core.CancelableTask;
import de.talnolor.positioning.request.LocationServiceRequest;

/**
 * Source of the device position. Clients ask for fixes with {@link LocationServiceRequest}s, read
 * the last known fix, and bind while they want the service kept running between requests.
 */
public abstract class LocationService {

    /** Receives the last known position, or null when there is none. */
    public interface LastLocationCallback {
        void set(GeoPositioning positioning);
    }

    private final SparseBooleanArray bindings = new SparseBooleanArray();
    private int nextBindingId = 1;

    /** Starts the request; its listener gets the fixes, a timeout or an error. */
    public abstract void requestLocation(LocationServiceRequest request);

    /** Stops a request started with {@link #requestLocation}; unknown or null requests are ignored. */
    public abstract void cancelRequest(LocationServiceRequest request);

    /** Looks up the last known position and hands it to the callback on the main thread. */
    public abstract CancelableTask getLastLocation(LastLocationCallback callback);

    /** Whether any location provider is switched on. */
    public abstract boolean isLocationServiceEnabled();

    /**
     * Registers a client that wants the service kept active. Returns an id for {@link #release}.
     */
    public synchronized int bind() {
        int id = nextBindingId++;
        boolean first = bindings.size() == 0;
        bindings.put(id, true);
        if (first) {
            onFirstBind();
        }
        return id;
    }

    /** Ends a binding from {@link #bind}; ids that are not bound (such as -1) are ignored. */
    public synchronized void release(int bindingId) {
        if (bindings.indexOfKey(bindingId) < 0) {
            return;
        }
        bindings.delete(bindingId);
        if (bindings.size() == 0) {
            onLastRelease();
        }
    }

    public synchronized boolean isBound() {
        return bindings.size() > 0;
    }

    /** Called when the first client binds. */
    protected void onFirstBind() {
    }

    /** Called when the last client releases its binding. */
    protected void onLastRelease() {
    }
}
