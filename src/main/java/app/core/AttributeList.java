package app.core;

import de.talnolor.data.JourneyPropertyList;

import java.util.ArrayList;

/**
 * A journey property list that is filled while a journey is read.
 */
public class AttributeList<T> extends ArrayList<T> implements JourneyPropertyList<T> {

    /** Adds the value; a null value is skipped. */
    public void addValue(T value) {
        if (value != null) {
            add(value);
        }
    }

    /** Adds the entry's value; a null value is left out. */
    public void addEntry(PropertyEntry<T> entry) {
        addValue(entry.value);
    }
}
