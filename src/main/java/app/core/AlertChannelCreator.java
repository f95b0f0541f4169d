/*
 * Startup task, run at high priority, that registers the app's standard notification channel and
 * titles it with the alerts label.
 */
package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import de.talnolor.common.R;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AlertChannelCreator extends PriorityTask {
    public AlertChannelCreator() {
        super(Priority.HIGH);
    }

    @Override
    public final Object run(ComponentContext componentContext, Continuation<? super Unit> continuation2) {
        String string = componentContext.getString(R.string.haf_nav_title_alerts);
        // "notification" is the notification service name; the lookup can yield null, so the
        // channel is only created when a manager exists.
        NotificationManager notificationManager = (NotificationManager) componentContext.getSystemService("notification");
        // Importance 4 is IMPORTANCE_HIGH; creating a channel whose id already exists does not add
        // a second one, so repeated runs leave one channel.
        NotificationChannel notificationChannel = new NotificationChannel("de.talnolor.android.basis.notification.standardchannel", string, 4);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
        return Unit.INSTANCE;
    }
}
