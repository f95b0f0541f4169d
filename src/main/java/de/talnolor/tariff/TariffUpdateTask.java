/*
 * Runs a tariff request for one connection off the main thread, copies the returned tariff onto
 * that connection and reports success through a callback. The task registers itself as a lifecycle
 * observer when built; when the owner is destroyed it cancels itself and drops its owner, context
 * and callback. Finishing normally or by cancellation also detaches, so no reference outlives the
 * task's result.
 */
package de.talnolor.tariff;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.core.data.Connection;
import app.core.data.impl.ConnectionImpl;
import app.core.request.RequestContext;

import lib.common.base.support.tariff.TariffRequests;

/**
 * Background task that updates the tariff of a connection.
 */
public class TariffUpdateTask extends AsyncTask<Connection, Void, Boolean> implements DefaultLifecycleObserver {

    /**
     * Cleared by detach, which runs on completion, on cancellation and on the owner's destruction.
     */
    @SuppressLint("StaticFieldLeak")
    public Context context;
    public LifecycleOwner lifecycleOwner;

    public interface Callback {
        void onResult(boolean success);
    }

    public Callback callback;

    public TariffUpdateTask(LifecycleOwner lifecycleOwner, Context context, Callback callback) {
        this.lifecycleOwner = lifecycleOwner;
        this.context = context;
        this.callback = callback;
        // With a null owner the task is never cancelled automatically.
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    public final void detach() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
        lifecycleOwner = null;
        context = null;
        callback = null;
    }

    public void dispose() {
        detach();
    }

    @Override
    public Boolean doInBackground(Connection... connections) {
        // Only the first connection is used; no request is made when cancelled, when there is no
        // connection, or when it lacks a reconstruction key.
        if (isCancelled()
                || connections == null || connections.length == 0
                || connections[0] == null || connections[0].getReconstructionKey() == null) {
            return false;
        }

        Connection data = TariffRequests.requestTariff(context, connections[0], null, null, new RequestContext(context), null);

        if (data == null || isCancelled()) {
            return false;
        }

        // Only the tariff is copied, and the caller's connection is changed in place; the cast
        // reaches the tariff field of the returned object.
        connections[0].setTariff(((ConnectionImpl) data).tariff);
        return true;
    }

    @Override
    public void onCancelled(Boolean aBoolean) {
        dispose();
    }

    @Override
    public void onPostExecute(Boolean result) {
        // Copied first because detach sets the field to null.
        final Callback callbackRef = callback;
        detach();
        callbackRef.onResult(result);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // The resulting onCancelled calls detach again, which is harmless because detach checks
        // for a null owner.
        cancel(true);
        detach();
    }

}
