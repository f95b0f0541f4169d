/*
 * Assembles the body of a user update request through its nested Builder, which writes straight
 * into the private fields of the request object handed to its superclass. The second Builder
 * constructor copies a DimpRtaUser into the request, so an update can start from a fetched profile
 * and then change single fields. userToken is the one field it leaves unset, so setUserToken has
 * to be called separately. Each setter returns the builder for chaining.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class DimpUpdateUserRequestData extends BaseRequestData {

    @JsonField
    private String email;

    @JsonField
    private Boolean emailVerified;

    @JsonField
    private String firstName;

    @JsonField
    private String lastName;

    @JsonField
    private String middleName;

    @JsonField
    private String mobileNumber;

    @JsonField
    private Boolean mobileVerified;

    @JsonField
    private Integer nationality;

    @JsonField
    private String preferredCommunication;

    @JsonField
    private String preferredLanguage;

    @JsonField
    private Boolean thirdParty;

    @JsonField
    private Integer title;

    @JsonField
    private Integer trafficNumber;

    @JsonField
    private String userId;

    @JsonField
    private String userToken;

    /**
     * Passes Builder as its own self type, which is the type getThis returns.
     */
    public static class Builder extends BaseRequestData.Builder<DimpUpdateUserRequestData , Builder> {

        public Builder() {
            super(new DimpUpdateUserRequestData());
        }

        /**
         * Requires a non-null user, since user.getUserId() is called at once. Profile fields the
         * request has no place for, such as emiratesId, homeAddress and password, are not copied.
         */
        public Builder(DimpRtaUser user){
            super(new DimpUpdateUserRequestData());
            setUserId(user.getUserId());
            setTitle(user.getTitle());
            setFirstName(user.getFirstName());
            setMiddleName(user.getMiddleName());
            setLastName(user.getLastName());
            setEmail(user.getEmail());
            setEmailVerified(user.getEmailVerified());
            // Every '+' is removed from the mobile number, so "+123" becomes "123"; a null number
            // is skipped and the request field stays null.
            if(null!=user.getMobileNumber())
            setMobileNumber(user.getMobileNumber().replace("+",""));
            setMobileVerified(user.getMobileVerified());
            setThirdParty(user.getThirdParty());
            setTrafficNumber(user.getTrafficNumber());
            setNationality(user.getNationality());
            setPreferredLanguage(user.getPreferredLanguage());
            setPreferredCommunication(user.getPreferredCommunication());
        }

        /**
         * Each setter casts the builder's data object to this class; that object is the one
         * created in the constructor's call to super.
         */
        public Builder setEmail(String email) {
            ((DimpUpdateUserRequestData) data).email = email;
            return this;
        }

        public Builder setEmailVerified(Boolean emailVerified) {
            ((DimpUpdateUserRequestData) data).emailVerified = emailVerified;
            return this;
        }

        public Builder setFirstName(String firstName){
            ((DimpUpdateUserRequestData) data).firstName = firstName;
            return this;
        }

        public Builder setLastName(String lastName){
            ((DimpUpdateUserRequestData) data).lastName = lastName;
            return this;
        }

        public Builder setMiddleName(String middleName){
            ((DimpUpdateUserRequestData) data).middleName = middleName;
            return this;
        }

        public Builder setMobileNumber(String mobileNumber){
            ((DimpUpdateUserRequestData) data).mobileNumber = mobileNumber;
            return this;
        }

        public Builder setMobileVerified(Boolean mobileVerified){
            ((DimpUpdateUserRequestData) data).mobileVerified = mobileVerified;
            return this;
        }

        public Builder setNationality(Integer nationality){
            ((DimpUpdateUserRequestData) data).nationality = nationality;
            return this;
        }

        public Builder setPreferredCommunication(String prefferedCommunication){
            ((DimpUpdateUserRequestData) data).preferredCommunication = prefferedCommunication;
            return this;
        }

        public Builder setPreferredLanguage(String preferredLanguage){
            ((DimpUpdateUserRequestData) data).preferredLanguage = preferredLanguage;
            return this;
        }

        public Builder setThirdParty(Boolean thirdParty){
            ((DimpUpdateUserRequestData) data).thirdParty = thirdParty;
            return this;
        }

        public Builder setTitle(Integer title){
            ((DimpUpdateUserRequestData) data).title = title;
            return this;
        }

        public Builder setTrafficNumber(Integer trffcNumer){
            ((DimpUpdateUserRequestData) data).trafficNumber = trffcNumer;
            return this;
        }

        public Builder setUserId(String userId){
            ((DimpUpdateUserRequestData) data).userId = userId;
            return this;
        }

        public Builder setUserToken(String token){
            ((DimpUpdateUserRequestData) data).userToken = token;
            return this;
        }

        /**
         * Returns this builder typed as Builder, the self type given to BaseRequestData.Builder.
         */
        @Override
        public Builder getThis() {
            return this;
        }
    }
}
