package app.core;

import de.talnolor.data.Location;

/** One event occurrence as the events screens show it: name, time, place, group, icon, messages and web addresses. */
public interface EventEntry {
    String getName();

    ServerDateTime getTime();

    Location getLocation();

    /** The id of the event's category group; events of one group are filtered together. */
    String getGroupId();

    /** The icon's resource name, or null. */
    String getIconRes();

    int getMessageCount();

    JourneyMessage getMessage(int i);

    /** The address of the event's own web view page. */
    String getWebviewUrl();

    /** The event's further web address, or null. */
    String getUrl2();
}
