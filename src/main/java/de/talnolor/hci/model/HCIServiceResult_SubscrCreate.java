package de.talnolor.hci.model;

/** Result of SubscriptionCreate: the new subscription's id. */
public class HCIServiceResult_SubscrCreate extends HCIServiceResult {
    private String subscrId;

    public String getSubscrId() {
        return subscrId;
    }

    public void setSubscrId(String subscrId) {
        this.subscrId = subscrId;
    }
}
