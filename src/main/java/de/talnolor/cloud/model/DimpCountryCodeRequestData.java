/*
 * Request with no fields of its own. It sends only the base fields, set through the inherited
 * builder setters.
 */
package de.talnolor.cloud.model;

public class DimpCountryCodeRequestData extends BaseRequestData {

    public static class Builder extends BaseRequestData.Builder<DimpCountryCodeRequestData, Builder> {

        public Builder() {
            super(new DimpCountryCodeRequestData());
        }

        @Override
        public Builder getThis() {
            return this;
        }
    }
}
