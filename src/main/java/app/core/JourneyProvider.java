package app.core;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.TalnolorDataTypes;

/**
 * One journey of a board as a row shows it: the stop of the board with its times, the product,
 * where it comes from or goes to, its attributes and its state.
 */
public interface JourneyProvider {
    Stop getStop();

    /** The day the journey's times count from. */
    DataHolder getDate();

    /** The same day as {@link #getDate()}, for countdowns and day comparisons. */
    DataHolder getReferenceDate();

    String getDestination();

    String getOrigin();

    GeoPoint getPosition();

    TalnolorDataTypes.ProblemState getProblemState();

    JourneyPropertyList<Attribute> getAttributes();

    /** The product's long name, e.g. "Bus 100". */
    String getProductName();

    /** The line as the signet shows it, e.g. "100"; falls back to the product name. */
    String getLineName();

    /** The product class bit (1, 2, 4 ... as in the product groups), 0 when unknown. */
    int getProductClass();

    /** The product icon as HCI names it, or null. */
    String getProductIconName();

    /** The signet colours (ARGB) from the product icon; 0 when there is none. */
    int getProductForegroundColor();

    int getProductBackgroundColor();
}
