/*
 * Binder stub that receives polygon-click transactions and forwards them to a listener. Only code
 * 1 is handled: it reads the polygon binder, uses its local interface when present or a proxy
 * otherwise, and replies with no exception. Since dispatch casts this to
 * PolygonClickListenerAdapter, subclasses must be that type.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class OnPolygonClickListenerStub extends BaseBinderStub {

    public OnPolygonClickListenerStub() {
        super("com.google.android.gms.maps.internal.IOnPolygonClickListener", 2);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            // A null binder leaves the delegate null, and Polygon is still built from it.
            IPolygonDelegate polygonDelegate = null;
            final IBinder readStrongBinder = data.readStrongBinder();
            if (readStrongBinder != null) {
                final IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolygonDelegate");
                if (queryLocalInterface instanceof IPolygonDelegate) {
                    polygonDelegate = (IPolygonDelegate)queryLocalInterface;
                }
                else {
                    polygonDelegate = new PolygonDelegateProxy(readStrongBinder);
                }
            }
            ParcelUtils.enforceNoDataAvail(data);
            ((PolygonClickListenerAdapter) this).listener.onPolygonClick(new Polygon(polygonDelegate));
            reply.writeNoException();
            return true;
        }
        return false;
    }
}
