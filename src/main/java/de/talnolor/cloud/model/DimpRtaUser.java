/*
 * Carries a user's profile fields, with getters for reading them and setters that each return
 * this, so several can be chained in one expression. getName is the only method that derives a
 * value: it joins the first, middle and last name parts and skips empty ones. serviceRelatedInfo
 * is the one field with a getter but no setter.
 */
package de.talnolor.cloud.model;

import android.text.TextUtils;

import app.core.JsonField;

public class DimpRtaUser {

    @JsonField
    private String applicationId;

    @JsonField
    private String email;

    /**
     * Boolean wrapper, so the value can be null as well as true or false; a caller unboxing it
     * into a boolean must check for null first.
     */
    @JsonField
    private Boolean emailVerified;

    @JsonField
    private String emiratesId;

    @JsonField
    private String firstName;

    @JsonField
    private String homeAddress;

    @JsonField
    private String lastName;

    @JsonField
    private String middleName;

    @JsonField
    private String mobileNumber;

    @JsonField
    private Boolean mobileVerified;

    /**
     * Integer code for the nationality, kept next to the Arabic and English text forms in
     * nationalityAr and nationalityEn; nothing in this class keeps the three consistent.
     */
    @JsonField
    private Integer nationality;

    @JsonField
    private String nationalityAr;

    @JsonField
    private String nationalityEn;

    @JsonField
    private String password;

    @JsonField
    private String postBoxAddress;

    @JsonField
    private String preferredCommunication;

    @JsonField
    private String preferredLanguage;

    /**
     * Array of DimpRtaServiceRelatedInfo entries, null until something assigns it.
     */
    @JsonField
    private DimpRtaServiceRelatedInfo[] serviceRelatedInfo;

    @JsonField
    private Boolean thirdParty;

    /**
     * Integer title code, paired with the text forms titleAr and titleEn, each of which is set
     * independently.
     */
    @JsonField
    private Integer title;

    @JsonField
    private String titleAr;

    @JsonField
    private String titleEn;

    @JsonField
    private Integer trafficNumber;

    @JsonField
    private String userId;


    public String getApplicationId() {
        return applicationId;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getEmailVerified() {
        return emailVerified;
    }

    public String getEmiratesId() {
        return emiratesId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public Boolean getMobileVerified() {
        return mobileVerified;
    }

    /**
     * Appends each non-empty part and puts a space before the middle and last names;
     * TextUtils.isEmpty treats null and "" alike. For firstName "Ann", middleName null and
     * lastName "Lee" the result is "Ann Lee". With firstName empty and lastName "Lee" it is "
     * Lee", with a leading space. With all three empty it is "".
     */
    public String getName() {
        // The "" + concatenation yields the first name unchanged, and the starting value is never
        // null, so the appends below are always done on a string.
        String name = TextUtils.isEmpty(firstName) ? "" : "" + firstName;
        name += TextUtils.isEmpty(middleName) ? "" : " " + middleName;
        name += TextUtils.isEmpty(lastName) ? "" : " " + lastName;
        return name;
    }

    public Integer getNationality() {
        return nationality;
    }

    public String getNationalityAr() {
        return nationalityAr;
    }

    public String getNationalityEn() {
        return nationalityEn;
    }

    public String getPassword() {
        return password;
    }

    public String getPostBoxAddress() {
        return postBoxAddress;
    }

    public String getPreferredCommunication() {
        return preferredCommunication;
    }

    public String getPreferredLanguage() {
        return preferredLanguage;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to its elements show up in this
     * object.
     */
    public DimpRtaServiceRelatedInfo[] getServiceRelatedInfo() {
        return serviceRelatedInfo;
    }

    public Boolean getThirdParty() {
        return thirdParty;
    }

    public Integer getTitle() {
        return title;
    }

    public String getTitleAr() {
        return titleAr;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public Integer getTrafficNumber() {
        return trafficNumber;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Each setter returns this, so calls chain, for example new
     * DimpRtaUser().setFirstName(a).setLastName(b).
     */
    public DimpRtaUser setApplicationId(String applicationId) {
        this.applicationId = applicationId;
        return this;
    }

    public DimpRtaUser setEmail(String email) {
        this.email = email;
        return this;
    }

    public DimpRtaUser setEmailVerified(Boolean emailVerified) {
        this.emailVerified = emailVerified;
        return this;
    }

    public DimpRtaUser setEmiratesId(String emiratesId) {
        this.emiratesId = emiratesId;
        return this;
    }

    public DimpRtaUser setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public DimpRtaUser setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
        return this;
    }

    public DimpRtaUser setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public DimpRtaUser setMiddleName(String middleName) {
        this.middleName = middleName;
        return this;
    }

    public DimpRtaUser setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
        return this;
    }

    public DimpRtaUser setMobileVerified(Boolean mobileVerified) {
        this.mobileVerified = mobileVerified;
        return this;
    }

    public DimpRtaUser setNationality(Integer nationality) {
        this.nationality = nationality;
        return this;
    }

    public DimpRtaUser setNationalityAr(String nationalityAr) {
        this.nationalityAr = nationalityAr;
        return this;
    }

    public DimpRtaUser setNationalityEn(String nationalityEn) {
        this.nationalityEn = nationalityEn;
        return this;
    }

    public DimpRtaUser setPassword(String password) {
        this.password = password;
        return this;
    }

    public DimpRtaUser setPostBoxAddress(String postBoxAddress) {
        this.postBoxAddress = postBoxAddress;
        return this;
    }

    public DimpRtaUser setPreferredCommunication(String preferredCommunication) {
        this.preferredCommunication = preferredCommunication;
        return this;
    }

    public DimpRtaUser setPreferredLanguage(String preferredLanguage) {
        this.preferredLanguage = preferredLanguage;
        return this;
    }

    public DimpRtaUser setThirdParty(Boolean thirdParty) {
        this.thirdParty = thirdParty;
        return this;
    }

    public DimpRtaUser setTitle(Integer title) {
        this.title = title;
        return this;
    }

    public DimpRtaUser setTitleAr(String titleAr) {
        this.titleAr = titleAr;
        return this;
    }

    public DimpRtaUser setTitleEn(String titleEn) {
        this.titleEn = titleEn;
        return this;
    }

    public DimpRtaUser setTrafficNumber(Integer trafficNumber) {
        this.trafficNumber = trafficNumber;
        return this;
    }

    public DimpRtaUser setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
