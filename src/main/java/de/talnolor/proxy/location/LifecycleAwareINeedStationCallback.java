/*
 * Holds back a received station until the observed lifecycle is resumed, then hands it to
 * onStationReady once. The pending flag is set on receipt. It is cleared by whichever comes first:
 * the UI-thread check, if already resumed, or the ON_RESUME callback. The caller must set
 * lifecycle and register this observer; the lifecycle is cast to LifecycleRegistry.
 */
package de.talnolor.proxy.location;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.OnLifecycleEvent;

import core.common.location.request.INeedStationCallback;
import de.talnolor.utils.AppUtils;

import de.talnolor.data.Location;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LifecycleAwareINeedStationCallback implements INeedStationCallback, LifecycleObserver {

    public Lifecycle lifecycle;

    public final AtomicBoolean pending = new AtomicBoolean(false);

    public Location station;
    public Integer stationIndex;

    @Override
    public void onStationReceived(final Location station, final int index) {
        this.station = station;
        this.stationIndex = index;
        // The flag is set before posting so that an ON_RESUME arriving before the runnable still
        // delivers.
        pending.set(true);
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Lifecycle currentLifecycle = LifecycleAwareINeedStationCallback.this.lifecycle;
                if (currentLifecycle != null && (((LifecycleRegistry) currentLifecycle).getCurrentState() == Lifecycle.State.RESUMED)) {
                    // compareAndSet lets only one of this runnable and onResume deliver a given
                    // station.
                    if (pending.compareAndSet(true, false)) {
                        onStationReady(station, index);
                    }
                }
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResume() {
        if (pending.compareAndSet(true, false)) {
            // This uses the latest stored station, and a null index becomes 0.
            onStationReady(station, stationIndex != null ? stationIndex : 0);
        }
    }

    public abstract void onStationReady(Location station, int index);
}
