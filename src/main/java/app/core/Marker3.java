/*
 * Marker interface with no methods; only the type itself is shared.
 */
package app.core;

public interface Marker3 {
}
