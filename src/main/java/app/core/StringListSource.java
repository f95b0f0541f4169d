/*
 * Abstract source of a title and a list of string items.
 */
package app.core;

import java.util.List;

public abstract class StringListSource {
    public abstract String getTitle();
    public abstract List<String> getItems();
}
