package app.core;

import androidx.annotation.NonNull;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A push subscription ("abo") as stored on the device: its server id and state, the weekdays it
 * watches, what to monitor, how and when to notify, and until when it runs or is paused. The
 * concrete kinds (connection, interval, journey, region) add what they watch.
 */
public abstract class AboReference {

    /** The state of a subscription on the push server. */
    public enum Status {
        /** Notifications are sent. */
        ACTIVE,
        /** Notifications are paused until the pause limit. */
        PAUSED,
        /** The subscription ran out (end date passed). */
        EXPIRED,
        /** The server no longer knows the subscription. */
        INVALID
    }

    @PrimaryKey
    @NonNull
    private String id = "";
    private Status status = Status.ACTIVE;
    /** Seven flags, Monday first. */
    private boolean[] selectedWeekdays = new boolean[7];
    private String partDescription;
    private List<String> monitorFlags = new ArrayList<>();
    private DateTime endDate;
    private List<String> subscribedChannelIds = new ArrayList<>();
    private boolean noSound;
    private DateTime pauseLimit;
    /** Minutes of departure delay to report when no realtime data exists. */
    private int notifyDepartureWithoutRTMin;
    /** Minutes before departure of the first notification. */
    private int notifyLeadTime;
    /** Minutes of delay from which a delay is reported. */
    private int notifyInitialDelay;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean[] getSelectedWeekdays() {
        return selectedWeekdays;
    }

    public void setSelectedWeekdays(boolean[] selectedWeekdays) {
        this.selectedWeekdays = selectedWeekdays == null ? new boolean[7] : selectedWeekdays;
    }

    /** True if at least one weekday is selected, i.e. the subscription repeats weekly. */
    public boolean isRepetitionSet() {
        for (boolean day : selectedWeekdays) {
            if (day) {
                return true;
            }
        }
        return false;
    }

    public String getPartDescription() {
        return partDescription;
    }

    public void setPartDescription(String partDescription) {
        this.partDescription = partDescription;
    }

    public List<String> getMonitorFlags() {
        return monitorFlags;
    }

    public void setMonitorFlags(List<String> monitorFlags) {
        this.monitorFlags = monitorFlags == null ? new ArrayList<>() : new ArrayList<>(monitorFlags);
    }

    /** Adds the flags of a comma-separated list that are not set yet. */
    public void addMonitorFlags(String flags) {
        if (flags == null) {
            return;
        }
        for (String flag : Arrays.asList(flags.split(","))) {
            String trimmed = flag.trim();
            if (!trimmed.isEmpty() && !monitorFlags.contains(trimmed)) {
                monitorFlags.add(trimmed);
            }
        }
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public void setEndDate(DateTime endDate) {
        this.endDate = endDate;
    }

    public List<String> getSubscribedChannelIds() {
        return subscribedChannelIds;
    }

    public void setSubscribedChannelIds(List<String> subscribedChannelIds) {
        this.subscribedChannelIds = subscribedChannelIds == null ? new ArrayList<>() : new ArrayList<>(subscribedChannelIds);
    }

    public boolean getNoSound() {
        return noSound;
    }

    public void setNoSound(boolean noSound) {
        this.noSound = noSound;
    }

    public DateTime getPauseLimit() {
        return pauseLimit;
    }

    public void setPauseLimit(DateTime pauseLimit) {
        this.pauseLimit = pauseLimit;
    }

    /** True while a pause limit lies in the future. */
    public boolean isPaused() {
        return pauseLimit != null && pauseLimit.getTimeMillis() > System.currentTimeMillis();
    }

    public int getNotifyDepartureWithoutRTMin() {
        return notifyDepartureWithoutRTMin;
    }

    public void setNotifyDepartureWithoutRTMin(int notifyDepartureWithoutRTMin) {
        this.notifyDepartureWithoutRTMin = notifyDepartureWithoutRTMin;
    }

    public int getNotifyLeadTime() {
        return notifyLeadTime;
    }

    public void setNotifyLeadTime(int notifyLeadTime) {
        this.notifyLeadTime = notifyLeadTime;
    }

    public int getNotifyInitialDelay() {
        return notifyInitialDelay;
    }

    public void setNotifyInitialDelay(int notifyInitialDelay) {
        this.notifyInitialDelay = notifyInitialDelay;
    }

    /** Name of where the watched trip starts (or the watched region), for lists. */
    public abstract String getStartLocationName();

    /** Name of where the watched trip ends, or null. */
    public abstract String getDestinationLocationName();
}
