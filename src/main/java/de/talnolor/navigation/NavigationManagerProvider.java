package de.talnolor.navigation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import app.core.LifecycleListener;
import androidx.lifecycle.LifecycleOwner;
import app.core.NavigationServiceCallback;

/**
 * Helper methods for accessing the navigation manager from a {@link Fragment}.
 */
public abstract class NavigationManagerProvider {
    /**
     * Binds to the {@link NavigationService} while the given {@link Fragment} is started and unbinds when it stops.
     * Calls the given {@link NavigationServiceCallback} with the navigation manager of the service once the
     * service is connected.
     */
    public static void bindServiceToLifecycle(Fragment fragment, NavigationServiceCallback callback) {
        // The binding made in onStart and released in onStop both use this one context, so the
        // same connection object is bound and unbound.
        Context context = fragment.getContext();
        fragment.getLifecycle().addObserver(new ServiceBindingLifecycleObserver(context, callback));
    }

    /** {@link #bindServiceToLifecycle} under the name that the details screen calls. */
    public static void observe(Fragment fragment, NavigationServiceCallback callback) {
        bindServiceToLifecycle(fragment, callback);
    }

    /**
     * Binds in ON_START and unbinds in ON_STOP, so each bind is paired with one unbind and the
     * binding lasts only while the fragment is started.
     */
    public static class ServiceBindingLifecycleObserver implements ServiceConnection, LifecycleListener {
        public final Context context;
        public final NavigationServiceCallback callback;

        public ServiceBindingLifecycleObserver(Context context, NavigationServiceCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy(LifecycleOwner owner) {
            // The observer removes itself on destroy, so the lifecycle keeps no reference to it or
            // its callback afterwards.
            owner.getLifecycle().removeObserver(this);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            // BIND_AUTO_CREATE creates the service if it is not running yet, so a connection is
            // made even before navigation has started.
            context.bindService(new Intent(context, NavigationService.class), this, Context.BIND_AUTO_CREATE);
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            // Only the in-process LocalBinder gives direct access to the service object; any other
            // binder throws instead of handing the callback a null manager.
            if (service instanceof NavigationService.LocalBinder) {
                NavigationService.LocalBinder binder = (NavigationService.LocalBinder) service;
                callback.onNavigationManagerReady(binder.getService().navigationManager);
            } else {
                throw new IllegalArgumentException("Unexpected binder " + service.getClass().getName());
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            context.unbindService(this);
        }
    }
}
