/*
 * Turns camera positions, target-and-zoom pairs and bounds-with-int values into remote
 * camera-update handles over a binder. Each method writes its arguments into a parcel from
 * obtainData in a fixed order and calls transact with its own transaction code. It then reads a
 * strong binder from the reply, wraps it with ICameraUpdate.Stub.asInterface and recycles the
 * reply.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Implementation of ICameraUpdateFactory using IBinder.
 */
public final class CameraUpdateFactoryProxy extends ParcelProxy implements ICameraUpdateFactory {

	public CameraUpdateFactoryProxy(IBinder iBinder) {
		// The delegate interface name is handed to ParcelProxy together with the binder.
		super(iBinder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
	}

	@Override
	public final ICameraUpdate newCameraPosition(CameraPosition cameraPosition)
			throws RemoteException {
		Parcel jni1 = obtainData();
		ParcelUtils.writeParcelable(jni1, cameraPosition);
		Parcel jni2 = transact(jni1, 7);
		ICameraUpdate jni3
				= ICameraUpdate.Stub.asInterface(jni2.readStrongBinder());
		jni2.recycle();
		return jni3;
	}

	@Override
	public final ICameraUpdate newLatLngZoom(LatLng latLng, float zoom)
			throws RemoteException {
		Parcel jni1 = obtainData();
		ParcelUtils.writeParcelable(jni1, latLng);
		// The float follows the parcelable, so the receiving side must read them in the same
		// order.
		jni1.writeFloat(zoom);
		Parcel jni2 = transact(jni1, 9);
		ICameraUpdate jni3
				= ICameraUpdate.Stub.asInterface(jni2.readStrongBinder());
		jni2.recycle();
		return jni3;
	}

	@Override
	public final ICameraUpdate newLatLngBounds(LatLngBounds latLngBounds, int i)
			throws RemoteException {
		Parcel jni1 = obtainData();
		ParcelUtils.writeParcelable(jni1, latLngBounds);
		jni1.writeInt(i);
		Parcel jni2 = transact(jni1, 10);
		ICameraUpdate jni3
				= ICameraUpdate.Stub.asInterface(jni2.readStrongBinder());
		jni2.recycle();
		return jni3;
	}
}
