/*
 * Sends and receives in-process broadcasts through one lazily created LocalBroadcastManager
 * wrapper shared across the app.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The app's in-process broadcasts (e.g. "de.talnolor.android.dimp.DYD_CHANGED").
 */
public final class BroadcastHub {
    private static BroadcastHub instance;
    private final LocalBroadcastManager manager;

    private BroadcastHub(Context context) {
        // The application context avoids holding the first caller's activity.
        manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    /**
     * Synchronized so concurrent first calls make one instance; the contexts of later calls are
     * ignored.
     */
    public static synchronized BroadcastHub getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastHub(context);
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        // A null receiver is skipped rather than handed to the manager.
        if (receiver != null) {
            manager.unregisterReceiver(receiver);
        }
    }

    /**
     * True if any receiver matched; delivery follows later on the main thread.
     */
    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
