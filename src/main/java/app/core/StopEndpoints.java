package app.core;

import de.talnolor.data.Stop;

/** The stop where a stretch of travel starts and the stop where it ends. */
public interface StopEndpoints {
    Stop getOrigin();

    Stop getDestination();
}
