/*
 * Gives a concrete name to a typed list of JourneyProperty<JourneyProperty2> entries.
 */
package app.core;

import de.talnolor.data.JourneyProperty;

public final class JourneyPropertyList2 extends TypedList<JourneyProperty<JourneyProperty2>> {
}
