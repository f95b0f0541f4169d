/*
 * Builds a login request whose token is stored in the loginToken field, by overriding setToken of
 * TokenizedLoginRequestData.Builder.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class IMEILoginRequestData extends  TokenizedLoginRequestData {

    @JsonField
    private String loginToken;

    public static class Builder extends TokenizedLoginRequestData.Builder {
        public Builder() {
            super(new IMEILoginRequestData());
        }

        @Override
        public Builder setToken(String imeitoken) {
            // The constructor always passes an IMEILoginRequestData, so this check holds; for any
            // other data object the token is not stored at all.
            if(data instanceof IMEILoginRequestData) {
                IMEILoginRequestData d = (IMEILoginRequestData) data;
                d.loginToken = imeitoken;
            }
            return this;
        }

        @Override
        public Builder getThis() {
            return this;
        }
    }
}
