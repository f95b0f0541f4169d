/*
 * Typed list specialised to journey properties whose values are JourneyPropertyValue.
 */
package app.core;

import de.talnolor.data.JourneyProperty;

public final class JourneyPropertyList3 extends TypedList<JourneyProperty<JourneyPropertyValue>> {
}
