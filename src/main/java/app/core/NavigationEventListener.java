package app.core;

/** Told of the events of a followed connection and of each new instruction. */
public interface NavigationEventListener {
    boolean onEvent(NavigationEvent event);

    /** The next instruction, with the distance to the next station in metres. */
    void onInstructionChanged(int instructionType, int distanceToNextStation);
}
