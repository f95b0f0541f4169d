package app.core;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/** Shows a string resource as a snackbar on the given view; run it on the UI thread. */
public final class MessageRunnable implements Runnable {
    public final int messageId;
    public final int duration;
    public final View view;

    /**
     * The duration follows the Toast convention: 1 (Toast.LENGTH_LONG) shows the message long,
     * anything else briefly.
     */
    public MessageRunnable(int messageId, int duration, View view) {
        this.messageId = messageId;
        this.duration = duration;
        this.view = view;
    }

    @Override
    public void run() {
        if (view == null) {
            return;
        }
        Snackbar.make(view, messageId, duration == 1 ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
    }
}
