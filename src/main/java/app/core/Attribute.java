package app.core;

/**
 * A journey attribute (e.g. "wheelchair accessible"): its code, text and display priority.
 */
public interface Attribute {
    int getPriority();

    String getCode();

    String getText();
}
