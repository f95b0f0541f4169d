/*
 * Binder stub that receives location-source calls from the maps service and hands them to a
 * MyLocationSource delegate. Transaction 1 activates the source with a forwarder around the
 * caller's change listener; transaction 2 deactivates it. Any other code returns false and is left
 * unhandled.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import de.talnolor.googlemap.component.GoogleMapMyLocationMarkerRotationHelper;
import de.talnolor.positioning.BearingProvider;
import de.talnolor.positioning.LocationService;

public abstract class LocationSourceStub extends StubBinder {
    public LocationSourceStub() {
        super("com.google.android.gms.maps.internal.ILocationSourceDelegate", 2);
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        if (i == 1) {
            LocationChangeListener listener = null;
            IBinder readStrongBinder = parcel.readStrongBinder();
            if (readStrongBinder != null) {
                // A listener in the same process is used directly, a remote one is wrapped in a
                // proxy, and a null binder leaves the listener null.
                IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IOnLocationChangeListener");
                listener = queryLocalInterface instanceof LocationChangeListener ? (LocationChangeListener) queryLocalInterface : new LocationChangeListenerProxy(readStrongBinder);
            }
            ParcelUtils.checkConsumed(parcel);
            LocationCallbacks locationCallbacks = ((StubHost) this).delegate;
            LocationChangeForwarder forwarder = new LocationChangeForwarder(listener);
            ((GoogleMapMyLocationMarkerRotationHelper.MyLocationSource) locationCallbacks).activate(forwarder);
        } else {
            if (i != 2) {
                return false;
            }
            GoogleMapMyLocationMarkerRotationHelper.MyLocationSource source = (GoogleMapMyLocationMarkerRotationHelper.MyLocationSource) ((StubHost) this).delegate;
            // Deactivation undoes activation: bearing updates stop, any pending location request
            // is cancelled, and all three references are cleared so the source holds nothing
            // stale.
            BearingProvider.getInstance(source.context).deregisterListener(source);
            LocationService locationService2 = source.locationService;
            if (locationService2 != null) {
                locationService2.cancelRequest(source.requestListener);
            }
            source.locationService = null;
            source.requestListener = null;
            source.changeListener = null;
        }
        // Only handled codes write the no-exception reply header before returning true.
        parcel2.writeNoException();
        return true;
    }
}
