package app.core;

/**
 * A message shown with a journey, stop or board: a short head line, the text, an icon name and a
 * priority (lower first).
 */
public interface JourneyMessage {
    String getHead();

    String getText();

    String getIconName();

    int getPriority();
}
