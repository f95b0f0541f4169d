package de.talnolor.data;

/**
 * Icon of a product or location as styled by the server (an icon resource name and colours).
 */
public class StyledProductIcon {
    public StyledProductIcon() {
    }
}
