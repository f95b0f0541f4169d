package app.core;

/**
 * A source of a token, such as TokenHolder; it declares nothing.
 */
public interface TokenSource {
}
