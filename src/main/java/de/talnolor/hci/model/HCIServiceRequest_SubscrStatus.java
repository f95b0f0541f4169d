package de.talnolor.hci.model;

/** SubscriptionStatus: pauses (PAUSED, for the rest of the day) or resumes (ACTIVE) a subscription. */
public class HCIServiceRequest_SubscrStatus extends HCIServiceRequest {
    private String userId;
    private String subscrId;
    private String status;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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
}
