/*
 * Date deserializer whose deserialize method always ends by throwing a NullPointerException, via
 * throw null.
 */
package ae.belvatro.libraryuaepass.network;

import app.core.Deserializer;

import java.util.Date;

/* package */ class AbstractHttpClient$DateDeserializer implements Deserializer<Date> {
    @Override
    public final Object deserialize() {
        throw null;
    }
}
