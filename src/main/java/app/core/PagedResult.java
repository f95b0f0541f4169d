/*
 * A page of string items with meta data, a value and access to the next page.
 */
package app.core;

import java.util.List;

public interface PagedResult {

    List<String> getItems();

    ResultPage.Meta getMeta();

    String getValue();

    ResultPage next();

}
