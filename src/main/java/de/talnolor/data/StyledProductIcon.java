package de.talnolor.data;

/**
 * Icon of a product or location as styled by the server (an icon resource name and colours).
 */
public class StyledProductIcon {
    /** The server's icon resource name, e.g. "prod_bus"; null for none. */
    public final String resName;
    /** The icon's text, read out for accessibility. */
    public final String description;
    /** Foreground and background colours as ARGB, 0 where the server gave none. */
    public final int foregroundColor;
    public final int backgroundColor;

    public StyledProductIcon() {
        this(null, null, 0, 0);
    }

    public StyledProductIcon(String resName, String description, int foregroundColor, int backgroundColor) {
        this.resName = resName;
        this.description = description;
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
    }
}
