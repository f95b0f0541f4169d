package app.core;

import de.talnolor.data.Location;

/** A point that a walk or ride passes (a segment of its route): its location and directions. */
public interface ViaStop extends MessageHolder {
    Location getLocation();

    String getText();
}
