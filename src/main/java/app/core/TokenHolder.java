/*
 * Implements TokenSource by keeping the string given at construction in a public mutable field.
 */
package app.core;

public final class TokenHolder implements TokenSource {
    public String token;

    public TokenHolder(String desc) {
        this.token = desc;
    }
}
