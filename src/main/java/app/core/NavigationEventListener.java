package app.core;

/** Told of the events of a followed connection, its progress and each new instruction. */
public interface NavigationEventListener {
    default boolean onEvent(NavigationEvent event) {
        return false;
    }

    /** The position along the connection: at stop {@code current} of {@code total}. */
    default void onProgress(int current, int total) {
    }

    /** The next instruction, with the distance to the next station in metres. */
    default void onInstructionChanged(int instructionType, int distanceToNextStation) {
    }
}
