/*
 * Forwards session start and end, events and screen views to one UsageTracker. On session start it
 * can refresh the tracker identity first when a config flag asks for it. updateUserId applies only
 * to the DimpPiwikUsageTracker subclass. It takes the user id from the cloud user data when logged
 * in, or from the tracker's stored id otherwise. It writes that id to the tracker's dimension and
 * preferences only when it changed.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import de.talnolor.app.MainConfig;
import de.talnolor.tracking.DimpPiwikUsageTracker;
import de.talnolor.tracking.UsageTracker;
import de.talnolor.tracking.data.TrackingEntry;

public final class TrackingSessionHandler extends TrackingSessionBase {
    public UsageTracker tracker;

    public TrackingSessionHandler(UsageTracker tracker, TrackingEventIndex trackingEventIndex) {
        super(trackingEventIndex);
        this.tracker = tracker;
    }

    @Override
    public final void onSessionEnd() {
        tracker.endSession();
    }

    @Override
    public final void onSessionStart() {
        // The flag defaults to false when the key is absent, so the identity is refreshed only
        // when configured.
        if (MainConfig.instance.getBoolean("TRACKING_FORCE_UPDATE_USER_ID_ON_SESSION", false)) {
            tracker.updateIdentity();
        }

        tracker.startSession(null);
    }

    @Override
    public final void onEvent(TrackingEntry trackingEntry) {
        tracker.trackEvent(trackingEntry);
    }

    @Override
    public final void onScreen(Activity activity, TrackingEntry trackingEntry) {
        // Only the entry reaches the tracker; the activity argument is not used.
        tracker.trackScreen(trackingEntry);
    }

    public final void updateUserId(Context context) {
        if (this.tracker instanceof DimpPiwikUsageTracker) { // our special piwik tracker sets a userId
            DimpPiwikUsageTracker piwikTracker = (DimpPiwikUsageTracker) tracker;
            String userId;

            DimpCloudManager.getInstance(context);
            if (LoginState.isLoggedIn()) {
                userId = DimpCloudManager.getInstance(context).createUserData().getUserId();
            } else {
                userId = piwikTracker.storage.getString("id");
            }
            // custom dimension 21 holds the user id
            if (userId != null && !userId.equals(piwikTracker.tracker.dimensions.getDimension(21))) {
                PiwikTracker piwik = piwikTracker.tracker;
                piwik.dimensions.setDimension(21, userId);
                piwik.getPreferences().edit().putString("tracker.userid", userId).apply();
                // The reset of lastDispatch is made while holding the tracker's lock, so it cannot
                // interleave with other code synchronising on that lock.
                synchronized (piwik.lock) {
                    piwik.lastDispatch = 0L;
                }
            }
        }

    }
}
