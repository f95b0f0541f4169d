package de.talnolor.dimp.model;

import de.talnolor.cloud.model.DimpRtaUser;

import app.core.JsonField;

/**
 * Class that encapsulates the data of extended traveler-profile information
 */
public class DimpExtendedTravelerInfo extends DimpTravelerInfo {

    @JsonField
    private String emiratesId;
    @JsonField
    private String email;

    /**
     * Initializing the traveler data
     * @param dimpRtaUser user whose data is taken over
     */
    public DimpExtendedTravelerInfo(DimpRtaUser dimpRtaUser) {
        // The parent constructor sets name, phone and id, and keeps its defaults where the user's
        // value is empty. dimpRtaUser must be non-null.
        super(dimpRtaUser);
        // These two are copied as they are, with no fallback, so null or empty values stay null or
        // empty.
        this.emiratesId = dimpRtaUser.getEmiratesId();
        this.email = dimpRtaUser.getEmail();
    }

    /**
     * @return the user's emirates-id
     */
    public String getEmiratesId() {
        return emiratesId;
    }

    /**
     * change user's emirates-id
     * @param emiratesId new emirates-id
     */
    public void setEmiratesId(String emiratesId) {
        this.emiratesId = emiratesId;
    }

    /**
     * @return user's email address
     */
    public String getEmail() {
        return email;
    }

    /**
     * change user's email address
     * @param email new email address
     */
    public void setEmail(String email) {
        this.email = email;
    }
}
