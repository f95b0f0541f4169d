/*
 * Marker type with no members of its own beyond MarkerInterface.
 */
package app.core;

public final class EmptyMarker implements MarkerInterface {


}
