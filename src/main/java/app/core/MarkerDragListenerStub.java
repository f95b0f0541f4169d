/*
 * Binder stub that decodes marker-drag transactions for the IOnMarkerDragListener descriptor into
 * calls on the listener held by its MarkerDragListenerImpl subclass. Codes 1, 2 and 3 each read a
 * delegate binder, call ParcelUtils.verifyConsumed and wrap the delegate in a MapMarker. Code 3
 * forwards the marker to onMarkerDrag, and codes 1 and 2 look it up in a MarkerDragHandler's
 * markers map. Any other code returns false without writing a reply.
 */
package app.core;

import android.os.Parcel;

public abstract class MarkerDragListenerStub extends StubBinder {
    public MarkerDragListenerStub() {
        super("com.google.android.gms.maps.internal.IOnMarkerDragListener", 2);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            if (code != 2) {
                if (code != 3) {
                    return false;
                }
                // The cast of this to MarkerDragListenerImpl below means every concrete subclass
                // must be that type.
                MarkerDelegate delegate = MarkerDelegateStub.asInterface(data.readStrongBinder());
                ParcelUtils.verifyConsumed(data);
                ((MarkerDragListenerImpl) this).listener.onMarkerDrag(new MapMarker(delegate));
            } else {
                MarkerDelegate delegate = MarkerDelegateStub.asInterface(data.readStrongBinder());
                ParcelUtils.verifyConsumed(data);
                MapWrapper.MarkerDragListener listener = ((MarkerDragListenerImpl) this).listener;
                MapMarker marker = new MapMarker(delegate);
                // This lookup requires the listener to be a MarkerDragHandler; any other listener
                // type throws ClassCastException here.
                MarkerDragHandler.Entry entry = (MarkerDragHandler.Entry) ((MarkerDragHandler) listener).markers.get(marker);
            }
        } else {
            MarkerDelegate delegate = MarkerDelegateStub.asInterface(data.readStrongBinder());
            ParcelUtils.verifyConsumed(data);
            MapWrapper.MarkerDragListener listener = ((MarkerDragListenerImpl) this).listener;
            MapMarker marker = new MapMarker(delegate);
            MarkerDragHandler.Entry entry = (MarkerDragHandler.Entry) ((MarkerDragHandler) listener).markers.get(marker);
        }
        // Every handled code finishes by writing an exception-free reply and returning true.
        reply.writeNoException();
        return true;
    }
}
