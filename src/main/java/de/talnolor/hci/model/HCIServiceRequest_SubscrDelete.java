/*
 * Names one subscription to remove by user id and subscription id. Both are plain strings kept as
 * set, and neither is checked for null or empty.
 */
package de.talnolor.hci.model;

/** SubscriptionDelete: removes a subscription of the user. */
public class HCIServiceRequest_SubscrDelete extends HCIServiceRequest {
    private String userId;
    private String subscrId;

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
}
