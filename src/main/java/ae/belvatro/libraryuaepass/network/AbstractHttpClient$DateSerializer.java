/*
 * Date serializer whose serialize method always ends by throwing a NullPointerException via throw
 * null, whatever date it gets.
 */
package ae.belvatro.libraryuaepass.network;

import app.core.AbstractValue;
import app.core.Serializer;

import java.util.Date;

/* package */ class AbstractHttpClient$DateSerializer implements Serializer<Date> {
    @Override
    public final AbstractValue serialize(Date date) {
        throw null;
    }
}
