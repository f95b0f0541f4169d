package de.talnolor.cloud.model;

import app.core.JsonField;

/**
 * Who is asking: the application id, the signed-in user's id and token, sent to the account web pages.
 */
public class DimpUserData {
    @JsonField
    private String applicationId;
    @JsonField
    private String userId;

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @JsonField
    private String userToken;

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
