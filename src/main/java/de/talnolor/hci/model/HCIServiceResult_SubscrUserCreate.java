package de.talnolor.hci.model;

/** Result of SubscriptionUserCreate: the new user's id. */
public class HCIServiceResult_SubscrUserCreate extends HCIServiceResult {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
