/*
 * Marks its instances with Marker and adds no members or state.
 */
package app.core;

public final class PlaceholderSupplier implements Marker {
}
