/*
 * Binder interface with a binder comparison, a release hook, and a version query that may throw
 * RemoteException.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceCallback extends IInterface {

    boolean matchesBinder(ServiceCallback serviceCallback) throws RemoteException;

    void release();

    int getVersion() throws RemoteException;
}
