/*
 * Creates push subscriptions for a connection. Both factory methods build a new ConnectionRequest
 * from the given one, enable push, and set its date to the connection's date at the departure
 * stop's departure time. They then wrap it in an active abo with the user's channel ids and the
 * resource defaults for lead time, initial delay and monitor flags. They differ in interval and
 * weekday settings, and the connection variant can look up its request in history.
 */
package app.core;

import android.content.Context;

import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.history.ConnectionHistoryItem;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.app.MainConfig;
import de.talnolor.spf.R;

import java.util.ArrayList;

public final class PushAboFactory {
    public static IntervalPushAbo createIntervalAbo(Context context, Connection con, ConnectionRequest request, String name) {
        if (request == null) {
            return null;
        }
        ConnectionRequest aboRequest = new ConnectionRequest(request);
        aboRequest.pushEnabled = true;
        aboRequest.setDateTime(con.getDate().withTime(con.getDepartureStop().getDepartureTime()), false);
        // Interval in minutes from PUSH_DEFAULT_INTERVALL_MINUTES, or 60 when that key is unset.
        aboRequest.interval = MainConfig.instance.getInt("PUSH_DEFAULT_INTERVALL_MINUTES", 60);
        // A null name leaves aboRequest.name as the constructor set it.
        if (name != null) {
            aboRequest.name = name;
        }
        IntervalPushAbo aboReference = new IntervalPushAbo(aboRequest);
        aboReference.setStatus(AboReference.Status.ACTIVE);
        aboReference.setSubscribedChannelIds(getSubscribedChannelIds(context));
        aboReference.setNotifyLeadTime(context.getResources().getInteger(R.integer.haf_push_lead_time_minutes_default));
        aboReference.setNotifyInitialDelay(context.getResources().getInteger(R.integer.haf_push_delay_minutes_default));
        // The first five of the seven weekday flags are on and the last two off.
        aboReference.setSelectedWeekdays(new boolean[]{true, true, true, true, true, false, false});
        aboReference.addMonitorFlags(context.getResources().getString(R.string.haf_push_monitorflags_flags_interval_default));
        return aboReference;
    }

    /**
     * Holds at most one id, that of the push registration for the current user id, and is empty if
     * none is registered.
     */
    public static ArrayList getSubscribedChannelIds(Context context) {
        ArrayList arrayList = new ArrayList();
        PushRegistration pushRegistration = PushRegistry.getRegistration(PushRegistrationHandler.getInstance().getUserId(context));
        if (pushRegistration != null) {
            arrayList.add(pushRegistration.getId());
        }
        return arrayList;
    }

    public static ConnectionRequest getConnectionRequest(Connection connection) {
        // Looks in the connection history first, then in the active connection repository, and
        // returns null unless the item found is a ConnectionHistoryItem.
        HistoryItem historyItem = History.getConnectionHistory().getItem(connection);
        if (historyItem == null) {
            historyItem = History.getActiveConnectionRepository().getItem(connection);
        }
        if (historyItem instanceof ConnectionHistoryItem) {
            return ((ConnectionHistoryItem) historyItem).getRequest();
        }
        return null;
    }

    public static ConnectionPushAbo createConnectionAbo(Context context, Connection connection, ConnectionRequest connectionRequest) {
        // Without an explicit request, the one stored with the connection in history is used; if
        // none is found, no abo is created.
        if (connectionRequest == null) {
            connectionRequest = getConnectionRequest(connection);
        }
        if (connectionRequest == null) {
            return null;
        }
        ConnectionRequest aboRequest = new ConnectionRequest(connectionRequest);
        aboRequest.pushEnabled = true;
        aboRequest.setDateTime(connection.getDate().withTime(connection.getDepartureStop().getDepartureTime()), false);
        // Interval 0 here, unlike the configured interval that createIntervalAbo sets.
        aboRequest.interval = 0;
        ConnectionPushAbo aboReference = new ConnectionPushAbo(connection, aboRequest);
        aboReference.setStatus(AboReference.Status.ACTIVE);
        aboReference.setSubscribedChannelIds(getSubscribedChannelIds(context));
        aboReference.setNotifyLeadTime(context.getResources().getInteger(R.integer.haf_push_lead_time_minutes_default));
        aboReference.setNotifyInitialDelay(context.getResources().getInteger(R.integer.haf_push_delay_minutes_default));
        aboReference.addMonitorFlags(context.getResources().getString(R.string.haf_push_monitorflags_flags_connection_default));
        return aboReference;
    }
}
