/*
 * Builds a request that carries a userId, added to the client name and mobile flag set through
 * MobileRequestData.Builder; every setter returns the builder, so the calls chain.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class DimpUserExistRequestData extends MobileRequestData {

    @JsonField
    private String userId;

    public static class Builder extends MobileRequestData.Builder<DimpUserExistRequestData , Builder> {

        public Builder() {
            super(new DimpUserExistRequestData());
        }

        public Builder setUserId(String userId){
            ((DimpUserExistRequestData) data).userId = userId;
            return this;
        }

        @Override
        public Builder getThis() {
            return this;
        }
    }
}
