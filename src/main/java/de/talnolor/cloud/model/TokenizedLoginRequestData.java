package de.talnolor.cloud.model;

/**
 * Base of the logins by token; each kind sends its token in its own field.
 */
public abstract class TokenizedLoginRequestData extends MobileRequestData {

    public abstract static class Builder extends MobileRequestData.Builder<TokenizedLoginRequestData, Builder> {
        public Builder(TokenizedLoginRequestData data) {
            super(data);
        }

        public abstract Builder setToken(String token);
    }
}
