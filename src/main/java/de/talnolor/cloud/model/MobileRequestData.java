/*
 * Adds the clientName and mobile fields shared by several request types, and an abstract generic
 * builder whose setters for them return the concrete subclass builder.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class MobileRequestData extends BaseRequestData {

    @JsonField
    private String clientName;

    @JsonField
    private Boolean mobile;

    public abstract static class Builder<T extends MobileRequestData, S extends BaseRequestData.Builder<T,S>> extends BaseRequestData.Builder<T, S> {
        public Builder(T data) {
            super(data);
        }

        private MobileRequestData getData() {
            return (MobileRequestData) data;
        }

        public S setClientName(String clientName) {
            getData().clientName = clientName;
            // Returning getThis() rather than this keeps the subclass type, so new
            // LoginRequestData.Builder().setMobile(true).setUser(u) compiles.
            return getThis();
        }

        public S setMobile(Boolean mobile) {
            getData().mobile = mobile;
            return getThis();
        }

    }

}
