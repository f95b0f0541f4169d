/*
 * Read-only style values for a map shape, all boxed so each getter may return null.
 */
package app.core;

public interface PolygonStyle {
    Integer getFillColor();

    Double getFillOpacity();

    String getIconResName();

    Integer getStrokeColor();

    Double getStrokeOpacity();

    Integer getStrokeWidth();

    Integer getZIndex();

}
