/*
 * Serves location requests from the platform location manager and does all of its work on a
 * main-thread handler. requestLocation posts start, which checks for the manager, the permission
 * and the enabled providers, and answers a single-shot request at once from a recent last known
 * fix. Otherwise start registers an ActiveRequest listener with each enabled GPS or network
 * provider and arms a timeout. The active map ties each request to its listener, so stop can
 * unregister it from any path: cancelRequest, a timeout, a single-shot fix or the loss of all
 * providers. The first bound client starts a keep-alive listener on the providers, and the last
 * release removes it.
 */
package de.talnolor.positioning;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.CancelableTask;
import de.talnolor.positioning.request.LocationServiceRequest;

/**
 * Location service on top of the platform {@link LocationManager} (GPS and network providers).
 * All listener callbacks run on the main thread.
 */
public class AndroidLocationService extends LocationService {
    /** A last known fix younger than this answers a single-shot request at once. */
    private static final long FRESH_FIX_MILLIS = 30 * 1000L;
    /** Update interval used while clients are bound and no request sets one. */
    private static final long BOUND_INTERVAL_MILLIS = 10 * 1000L;

    /**
     * Shared by the process, and replaced when getInstance is called with a different application
     * context.
     */
    private static AndroidLocationService instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only read and changed on the main thread, because start, stop, the timeouts and the platform
     * callbacks all run there.
     */
    private final Map<LocationServiceRequest, ActiveRequest> active = new HashMap<>();
    /**
     * Null while no keep-alive registration exists; onFirstBind checks this so it never registers
     * twice.
     */
    private LocationListener keepAliveListener;

    /** The service of the running application; an application started anew in the same process gets its own. */
    public static synchronized AndroidLocationService getInstance(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared by identity, so a new application object in the same process gets a fresh
        // service and the old one's active map is dropped.
        if (instance == null || instance.context != application) {
            instance = new AndroidLocationService(application);
        }
        return instance;
    }

    protected AndroidLocationService(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean hasPermission() {
        // Either coarse or fine permission is enough for every path in this class.
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private List<String> enabledProviders() {
        List<String> result = new ArrayList<>();
        if (locationManager == null) {
            return result;
        }
        // Only GPS and network count, so other providers neither serve requests nor make the
        // service count as enabled.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    result.add(provider);
                }
            } catch (IllegalArgumentException ignored) {
                // provider does not exist on this device
            }
        }
        return result;
    }

    @Override
    public boolean isLocationServiceEnabled() {
        return !enabledProviders().isEmpty();
    }

    @SuppressLint("MissingPermission")
    private GeoPositioning lastKnown() {
        if (locationManager == null || !hasPermission()) {
            return null;
        }
        Location best = null;
        // Asks every provider, not only the enabled ones, and keeps the newest fix by timestamp;
        // for example, a fix with time 5000 beats one with time 2000.
        for (String provider : locationManager.getAllProviders()) {
            Location location;
            try {
                location = locationManager.getLastKnownLocation(provider);
            } catch (RuntimeException e) {
                continue;
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best != null ? new GeoPositioning(best) : null;
    }

    @Override
    public CancelableTask getLastLocation(final LastLocationCallback callback) {
        // A one-element array lets the anonymous classes share a mutable flag; it is synchronized
        // because cancel may come from any thread while the lookup runs on the main thread.
        final boolean[] cancelled = {false};
        CancelableTask task = new CancelableTask() {
            @Override
            public void cancel() {
                synchronized (cancelled) {
                    cancelled[0] = true;
                }
            }
        };
        // The callback receives null when the manager is missing, the permission is lacking or no
        // provider has a fix.
        handler.post(new Runnable() {
            @Override
            public void run() {
                GeoPositioning positioning = lastKnown();
                synchronized (cancelled) {
                    // Checked after the lookup, so a cancel that comes before or during the lookup
                    // suppresses the callback.
                    if (cancelled[0]) {
                        return;
                    }
                }
                callback.set(positioning);
            }
        });
        return task;
    }

    @Override
    public void requestLocation(final LocationServiceRequest request) {
        if (request == null) {
            return;
        }
        // The request is used as the message token, so cancelRequest on the main thread can drop a
        // start that has not run yet.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                start(request);
            }
        }, request, SystemClock.uptimeMillis());
    }

    @SuppressLint("MissingPermission")
    private void start(LocationServiceRequest request) {
        // Starting the same request again first drops its earlier registration and timeout, so it
        // is never registered twice.
        stop(request);
        ILocationServiceListener listener = request.getListener();
        if (locationManager == null) {
            listener.onError(ILocationServiceListener.ErrorType.ERR_NO_SERVICE);
            return;
        }
        if (!hasPermission()) {
            listener.onError(ILocationServiceListener.ErrorType.PERMISSION_DENIED);
            return;
        }
        List<String> providers = enabledProviders();
        if (providers.isEmpty()) {
            listener.onError(ILocationServiceListener.ErrorType.ERR_NO_PROVIDER);
            return;
        }
        GeoPositioning last = lastKnown();
        // A fix counts as fresh when it is younger than 30 seconds and the request's own filter
        // accepts it; for example, a fix that is 12 s old qualifies and one that is 45 s old does
        // not.
        boolean fresh = last != null && last.getAge() < FRESH_FIX_MILLIS && request.accepts(last);
        if (fresh && request.isSingleShot()) {
            listener.onLocationFound(last);
            return;
        }
        ActiveRequest activeRequest = new ActiveRequest(request);
        // The request goes into the map before the providers are asked, so any later stop finds
        // the listener and unregisters it.
        active.put(request, activeRequest);
        for (String provider : providers) {
            try {
                // A negative interval becomes 0, and a minimum distance of 0 passes every fix on
                // to the listener, where request.accepts filters them.
                locationManager.requestLocationUpdates(provider, Math.max(0, request.getInterval()), 0f,
                        activeRequest, Looper.getMainLooper());
            } catch (RuntimeException e) {
                // a provider that refuses updates is skipped; the others still serve the request
            }
        }
        if (fresh) {
            // a repeating request starts from the fresh fix, then hears the next ones
            listener.onLocationFound(last);
        } else if (request.getTimeout() > 0) {
            // The timeout is armed only when no fresh fix was delivered, and a timeout of 0 or
            // less waits without limit.
            handler.postDelayed(activeRequest.timeoutRunnable, request.getTimeout());
        }
    }

    @Override
    public void cancelRequest(final LocationServiceRequest request) {
        if (request == null) {
            return;
        }
        // On the main thread, the queued start and any running registration are cleared at once.
        // From other threads only a stop is posted; a start still queued then runs first and is
        // stopped next, because handler messages run in time order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handler.removeCallbacksAndMessages(request);
            stop(request);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stop(request);
                }
            });
        }
    }

    private void stop(LocationServiceRequest request) {
        // After removal from the map, a second stop for the same request finds nothing and does
        // nothing.
        ActiveRequest activeRequest = active.remove(request);
        if (activeRequest != null) {
            // Marks the listener as finished, so a fix or timeout already queued on the main
            // looper is ignored.
            activeRequest.finished = true;
            handler.removeCallbacks(activeRequest.timeoutRunnable);
            if (locationManager != null) {
                locationManager.removeUpdates(activeRequest);
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onFirstBind() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // isBound is checked again because the last client may have left before this
                // posted task ran.
                if (keepAliveListener != null || locationManager == null || !hasPermission() || !isBound()) {
                    return;
                }
                keepAliveListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // keeps the providers warm so the requests of bound clients get fresh fixes
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                for (String provider : enabledProviders()) {
                    try {
                        locationManager.requestLocationUpdates(provider, BOUND_INTERVAL_MILLIS, 0f, keepAliveListener, Looper.getMainLooper());
                    } catch (RuntimeException ignored) {
                        // provider unavailable
                    }
                }
            }
        });
    }

    @Override
    protected void onLastRelease() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is removed only while still unbound, so a bind that arrives before
                // this task runs keeps it in place.
                if (keepAliveListener != null && locationManager != null && !isBound()) {
                    locationManager.removeUpdates(keepAliveListener);
                    keepAliveListener = null;
                }
            }
        });
    }

    /** The platform listener of one running request. */
    private final class ActiveRequest implements LocationListener {
        final LocationServiceRequest request;
        /**
         * Set by stop; it guards callbacks that are still in flight after removeUpdates.
         */
        boolean finished;
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (!finished) {
                    // Stops first, so no fix that comes after the timeout reaches the listener.
                    stop(request);
                    request.getListener().onTimeout();
                }
            }
        };

        ActiveRequest(LocationServiceRequest request) {
            this.request = request;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (finished || location == null) {
                return;
            }
            GeoPositioning positioning = new GeoPositioning(location);
            // A fix the request rejects neither stops the request nor cancels its timeout.
            if (!request.accepts(positioning)) {
                return;
            }
            if (request.isSingleShot()) {
                // A single-shot request is stopped before its listener is called, so a second fix
                // from another provider is dropped by the finished flag.
                stop(request);
            } else {
                // a repeating request times out only until its first fix
                handler.removeCallbacks(timeoutRunnable);
            }
            request.getListener().onLocationFound(positioning);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // The request fails only once neither GPS nor network is enabled; losing one of them
            // while the other remains keeps it running.
            if (!finished && enabledProviders().isEmpty()) {
                stop(request);
                request.getListener().onError(ILocationServiceListener.ErrorType.ERR_NO_PROVIDER);
            }
        }
    }
}
