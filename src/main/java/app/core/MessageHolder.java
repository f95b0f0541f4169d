package app.core;

/** Something that carries messages (remarks, disruptions), read by index. */
public interface MessageHolder extends JourneyPoint {
    int getMessageCount();

    /** The message at index, 0 until {@link #getMessageCount()}. */
    Message2 getMessage(int index);
}
