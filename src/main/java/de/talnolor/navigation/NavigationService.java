/*
 * Runs navigation for the active connection as a service that is both bound and started. onCreate
 * builds a NavigationManager from the item in the active connection repository and starts it on a
 * new thread unless it is already started. It then registers a NavigationListener with the manager
 * and prepares a notification builder, and onStartCommand promotes the service to the foreground
 * with that notification. The listener keeps the service in step with the manager: one event
 * starts the service in the foreground, two others stop it, and each instruction change rewrites
 * the notification text. Bound clients reach the manager through the LocalBinder returned by
 * onBind.
 */
package de.talnolor.navigation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import de.talnolor.data.history.ActiveConnectionRepository;
import de.talnolor.data.history.ConnectionHistoryItem;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.main.TalnolorApp;
import de.talnolor.spf.R;

import app.core.ConnectionStateUtils;
import app.core.AppComponents;
import app.core.NavigationEventListener;
import app.core.NotificationBuilder;
import app.core.AppSettings;
import app.core.NavigationTask;
import app.core.ConnectionRequest;
import app.core.ConnectionOptions;
import app.core.Connection;
import app.core.IdGenerator;
import app.core.NavigationEvent;
import app.core.NavigationManager;

/**
 * Foreground service that creates the {@link NavigationManager} for the active connection and shows the current
 * navigation instruction in an ongoing notification.
 */
public class NavigationService extends Service {
    /**
     * Obtained once from IdGenerator and passed to every startForeground call here, so each update
     * replaces the same notification rather than adding another one.
     */
    public static final int NOTIFICATION_ID = IdGenerator.nextId();

    /**
     * Assigned in onCreate and read by bound clients through LocalBinder; it stays null until
     * onCreate has run.
     */
    public NavigationManager navigationManager;
    public NavigationListener listener = new NavigationListener();

    /**
     * Assigned at the end of onCreate, which Android runs before onStartCommand, so
     * startForeground there always has a builder. It is reused later to change the notification
     * text.
     */
    public NotificationBuilder notificationBuilder;

    @Override
    public final IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every one of them returns this same service instance.
        return new LocalBinder();
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        ActiveConnectionRepository activeConnectionRepository = History.getActiveConnectionRepository();
        // connection is null when the repository holds no item. The manager is then created
        // without one, and onInstructionChanged leaves the notification text unchanged.
        Connection connection = activeConnectionRepository.getItem() != null ? (Connection) activeConnectionRepository.getItem().getData() : null;
        HistoryItem<Connection> item = activeConnectionRepository.getItem();
        // instanceof is also false for a null item, so request is null unless the item is a
        // ConnectionHistoryItem.
        ConnectionRequest request = item instanceof ConnectionHistoryItem ? ((ConnectionHistoryItem) item).getRequest() : null;
        navigationManager = new NavigationManager(this, connection, request);

        ConnectionOptions.Listener navigationStateListener = new ConnectionOptions.Listener() {

            @Override
            public final void onReady() {
                // Tracking starts only when the remote navigation mode equals 2; with any other
                // value the manager runs without it.
                if (AppSettings.RemoteConfigStore.getNavigationMode() == 2) {
                    navigationManager.startTracking();
                }
            }

            @Override
            public final void onMessage(CharSequence charSequence) {
                // ignore
            }

        };
        // start the navigation manager in the background unless it is already running
        if (!navigationManager.started) {
            // The flags and the start listener are set before the thread is created, so
            // NavigationTask sees them from its first step.
            navigationManager.cancelled = false;
            navigationManager.started = true;
            navigationManager.startListener = navigationStateListener;
            new Thread(new NavigationTask(navigationManager)).start();
        }
        // Registered whether or not the manager was started here; onDestroy removes it again.
        navigationManager.addListener(listener);

        Intent launchNavigationIntent = new Intent("de.talnolor.android.action.SHOW_NAVIGATION", null, this, TalnolorApp.class);
        // CLEAR_TOP together with SINGLE_TOP delivers the intent to an existing TalnolorApp instance
        // on top instead of stacking a new one.
        launchNavigationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE keeps the wrapped intent from being filled in or altered by whoever fires
        // it.
        PendingIntent launchNavigationPendingIntent = PendingIntent.getActivity(this, 10, launchNavigationIntent, PendingIntent.FLAG_IMMUTABLE);

        String channelTitle = getString(R.string.haf_navigation);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A notification posted under a channel id shows only once that channel exists. Creating
        // it again with the same id updates the channel rather than adding a second one.
        NotificationChannel channel = new NotificationChannel("talnolor-navigate-channel", channelTitle, NotificationManager.IMPORTANCE_HIGH);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }

        NotificationBuilder notificationBuilder = new NotificationBuilder(this, "talnolor-navigate-channel");
        notificationBuilder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        notificationBuilder.visibility = Notification.VISIBILITY_PUBLIC;
        notificationBuilder.color = AppComponents.Colors.getColor(this, R.color.haf_primary);
        notificationBuilder.setContentTitle(getText(R.string.haf_navigation));
        notificationBuilder.priority = Notification.PRIORITY_MAX;
        notificationBuilder.showWhen = false;
        notificationBuilder.contentIntent = launchNavigationPendingIntent;
        notificationBuilder.notification.icon = R.drawable.haf_push_info_icon;
        // With ONLY_ALERT_ONCE, the repeated startForeground calls from onInstructionChanged
        // update the text without sounding or vibrating again.
        notificationBuilder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        this.notificationBuilder = notificationBuilder;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so the manager no longer delivers events to this service after
        // it is destroyed.
        navigationManager.removeListener(listener);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after its process is
        // killed until something starts it again.
        startForeground(NOTIFICATION_ID, notificationBuilder.build());
        return START_NOT_STICKY;
    }

    public final class NavigationListener implements NavigationEventListener {
        @Override
        public final boolean onEvent(NavigationEvent event) {
            // Ordinal 0 starts this service as a foreground service through AppComponents.
            // Ordinals 3 and 17 remove its notification with stopForeground(true) and stop it, and
            // every other ordinal is ignored. Each path returns false.
            int ordinal = event.ordinal();
            if (ordinal != 0) {
                if (ordinal == 3 || ordinal == 17) {
                    stopForeground(true);
                    stopSelf();
                }
            } else {
                Context context = getApplicationContext();

                Intent serviceIntent =
                        new Intent(getApplicationContext(), NavigationService.class);
                AppComponents.Services.startForegroundService(context, serviceIntent);
            }

            return false;
        }

        @Override
        public final void onInstructionChanged(int instructionType, int distanceToNextStation) {
            // Without a connection no text can be formatted, so the notification keeps its
            // previous content.
            if (navigationManager.connection != null) {
                String text =
                        ConnectionStateUtils.formatInstruction(NavigationService.this, navigationManager.connection, instructionType, distanceToNextStation);

                notificationBuilder.setContentText(text);
                // Posting again under the same id replaces the shown notification with the new
                // text.
                startForeground(NOTIFICATION_ID, notificationBuilder.build());
            }
        }
    }

    public final class LocalBinder extends Binder {

        public final de.talnolor.navigation.NavigationService getService() {
            // Hands bound clients this service, whose navigationManager field they then read.
            return NavigationService.this;
        }
    }
}
