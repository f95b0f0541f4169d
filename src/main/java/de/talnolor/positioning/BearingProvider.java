/*
 * Turns rotation-vector sensor events into bearing and pitch in degrees and hands them to the
 * registered listeners, each on its own handler and under its own rate limit. The first bearing
 * listener registers this object with the sensor manager at UI rate, and removing the last one
 * unregisters it, so the sensor runs only while someone listens. Accuracy changes go straight to a
 * separate list of accuracy listeners, and those listeners never switch the sensor on. One
 * instance per process is kept on the application context.
 */
package de.talnolor.positioning;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Compass of the device: turns the rotation sensor into a bearing (degrees east of north) for the
 * registered listeners and reports changes of the sensor accuracy.
 */
public class BearingProvider implements SensorEventListener {

    /** Receives the bearing and the pitch, both in degrees. */
    public interface BearingChangeListener {
        void onBearingChanged(float bearing, float pitch);
    }

    /** Receives the sensor accuracy, one of the SensorManager.SENSOR_STATUS_* values. */
    public interface AccuracyListener {
        void onAccuracyChanged(int accuracy);
    }

    private static BearingProvider instance;

    private final SensorManager sensorManager;
    private final Sensor sensor;
    /**
     * The map is concurrent, so listeners can be added or removed on any thread while
     * onSensorChanged iterates over it.
     */
    private final Map<BearingChangeListener, Registration> listeners = new ConcurrentHashMap<>();
    private final List<AccuracyListener> accuracyListeners = new CopyOnWriteArrayList<>();
    /**
     * A scratch 3x3 rotation matrix, reused by every event.
     */
    private final float[] rotationMatrix = new float[9];
    /**
     * Azimuth, pitch and roll in radians, filled by getOrientation.
     */
    private final float[] orientation = new float[3];
    /**
     * Lets registering and unregistering happen only when the listener map turns non-empty or
     * empty.
     */
    private boolean sensorRegistered;

    public static synchronized BearingProvider getInstance(Context context) {
        if (instance == null) {
            instance = new BearingProvider(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    protected BearingProvider(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when the device has no rotation vector sensor; updateSensorRegistration then does
        // nothing, and no events arrive.
        sensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) : null;
    }

    /** Whether the device has a compass this provider can read. */
    public boolean isSupported() {
        return sensor != null;
    }

    /**
     * Adds a listener. Its calls go to the handler's thread (the main thread when null), at most
     * once per minIntervalMillis (every sensor event when not positive).
     */
    public void registerListener(BearingChangeListener listener, Handler handler, long minIntervalMillis) {
        if (listener == null) {
            return;
        }
        // Registering the same listener again replaces its handler and interval and resets its
        // last delivery time.
        listeners.put(listener, new Registration(handler != null ? handler : new Handler(Looper.getMainLooper()), minIntervalMillis));
        updateSensorRegistration();
    }

    public void deregisterListener(BearingChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
        updateSensorRegistration();
    }

    public void addAccuracyListener(AccuracyListener listener) {
        if (listener != null && !accuracyListeners.contains(listener)) {
            accuracyListeners.add(listener);
        }
    }

    public void removeAccuracyListener(AccuracyListener listener) {
        accuracyListeners.remove(listener);
    }

    public List<AccuracyListener> getAccuracyListeners() {
        return accuracyListeners;
    }

    private synchronized void updateSensorRegistration() {
        if (sensor == null) {
            return;
        }
        if (!listeners.isEmpty() && !sensorRegistered) {
            // Keeps the manager's result, so a failed registration leaves the flag false and the
            // next listener change tries again.
            sensorRegistered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        } else if (listeners.isEmpty() && sensorRegistered) {
            sensorManager.unregisterListener(this);
            sensorRegistered = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        SensorManager.getOrientation(rotationMatrix, orientation);
        // The azimuth runs from -180 to 180 degrees; adding 360 and taking the remainder maps it
        // into 0 to 360, for example -90 becomes 270.
        final float bearing = (float) ((Math.toDegrees(orientation[0]) + 360.0) % 360.0);
        final float pitch = (float) Math.toDegrees(orientation[1]);
        long now = SystemClock.elapsedRealtime();
        for (final Map.Entry<BearingChangeListener, Registration> entry : listeners.entrySet()) {
            Registration registration = entry.getValue();
            // A per-listener rate limit: with an interval of 200 ms and a last delivery at 1000,
            // an event at 1150 is skipped and one at 1200 is delivered.
            if (registration.minIntervalMillis > 0 && now - registration.lastDelivery < registration.minIntervalMillis) {
                continue;
            }
            // The time is stamped when the post is made, not when the listener runs.
            registration.lastDelivery = now;
            registration.handler.post(new Runnable() {
                @Override
                public void run() {
                    entry.getKey().onBearingChanged(bearing, pitch);
                }
            });
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Runs on the thread of the sensor callback, not on the listeners' handlers; the
        // copy-on-write list lets a listener remove itself during the loop.
        for (AccuracyListener listener : accuracyListeners) {
            listener.onAccuracyChanged(accuracy);
        }
    }

    /** Where and how often one listener is called. */
    private static final class Registration {
        final Handler handler;
        final long minIntervalMillis;
        /**
         * 0 until the first delivery; it is compared with elapsedRealtime.
         */
        long lastDelivery;

        Registration(Handler handler, long minIntervalMillis) {
            this.handler = handler;
            this.minIntervalMillis = minIntervalMillis;
        }
    }
}
