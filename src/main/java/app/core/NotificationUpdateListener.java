/*
 * Push callback that reacts only to update requests, by sending a local broadcast that asks the
 * notification UI to refresh; text changes and dismissals do nothing.
 */
package app.core;

import android.content.Intent;

import de.talnolor.ui.notification.viewmodel.PushUpdateListener;

public final class NotificationUpdateListener implements PushCallback {

    public final PushUpdateListener listener;

    public NotificationUpdateListener(PushUpdateListener pushUpdateListener) {
        listener = pushUpdateListener;
    }

    @Override
    public final void onUpdateRequested() {
        // The broadcaster comes from the wrapped listener's context, which must be set before an
        // update arrives.
        LocalBroadcaster.getInstance(listener.context).send(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
    }

    @Override
    public final void onTextChanged(CharSequence charSequence) {
    }

    @Override
    public final void onDismissed() {
    }
}
