/*
 * Holds a traveler profile for JSON serialization, with placeholder defaults on every field. The
 * public constructor copies each value from a DimpRtaUser only when that value is non-empty, so a
 * field keeps its default when the user lacks it. Setters assign without that check, so any value,
 * including null, can be set later.
 */
package de.talnolor.dimp.model;

import android.text.TextUtils;

import de.talnolor.cloud.model.DimpRtaUser;

import app.core.JsonField;

/**
 * Class that encapsulates the data of a single traveler-profile information
 */
public class DimpTravelerInfo {

    /**
     * Defaults to an empty string and stays that way when the user has no id.
     */
    @JsonField
    private String travellerId = "";
    /**
     * No constructor changes this; only setType does.
     */
    @JsonField
    private String type = "PERSON";
    @JsonField
    private String givenName = "Max";
    @JsonField
    private String lastName = "Mustermann";

    @JsonField
    private String phoneNo = "0123456789";

    private DimpTravelerInfo() {
    }

    public DimpTravelerInfo(DimpRtaUser dimpRtaUser) {
        // Delegates to the private no-arg constructor; the field defaults above apply either way.
        this();
        String firstName = dimpRtaUser.getFirstName();
        String lastName = dimpRtaUser.getLastName();
        String phoneNumber = dimpRtaUser.getMobileNumber();
        String traveller = dimpRtaUser.getUserId();

        // TextUtils.isEmpty treats null and zero-length strings alike, so a user whose
        // getLastName() returns null keeps "Mustermann".
        if (!TextUtils.isEmpty(firstName)) {
            this.givenName = firstName;
        }
        if (!TextUtils.isEmpty(lastName)) {
            this.lastName = lastName;
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            this.phoneNo = phoneNumber;
        }
        if (!TextUtils.isEmpty(traveller)) {
            this.travellerId = traveller;
        }
    }

    public String getGivenName() {
        return this.givenName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getPhoneNo() {
        return this.phoneNo;
    }

    public String getTravellerId() {
        return this.travellerId;
    }

    public String getType() {
        return this.type;
    }
    /**
     * Unlike the constructor, these setters do no emptiness check.
     */
    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setTravellerId(String travellerId) {
        this.travellerId = travellerId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
