package app.core;

/** A stretch of travel with a length in time and in space. */
public interface Measurable {
    /** Travel time in minutes, or -1 when unknown. */
    int getDuration();

    /** Distance in metres, or -1 when unknown. */
    int getDistance();
}
