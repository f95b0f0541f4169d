/*
 * Generic interface typed by R that declares no methods.
 */
package app.core;

public interface ValueReceiver<R> {
}
