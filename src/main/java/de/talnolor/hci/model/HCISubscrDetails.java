package de.talnolor.hci.model;

/** A subscription as the server keeps it: id, status (ACTIVE, PAUSED ...) and, while paused, the pause limit ("yyyyMMddHHmmss"). */
public class HCISubscrDetails {
    private String subscrId;
    private String status;
    private String pauseLimit;

    public String getSubscrId() {
        return subscrId;
    }

    public void setSubscrId(String subscrId) {
        this.subscrId = subscrId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPauseLimit() {
        return pauseLimit;
    }

    public void setPauseLimit(String pauseLimit) {
        this.pauseLimit = pauseLimit;
    }
}
