package app.core;

/**
 * How a journey leg is drawn in overviews and on the map: its line colour (ARGB, 0 for the
 * default colour).
 */
public class Style {
    private int lineColor;

    public Style() {
    }

    public Style(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }
}
