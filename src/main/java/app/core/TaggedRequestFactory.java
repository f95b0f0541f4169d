/*
 * Builds a RequestTask from a route query, with a fixed prefix put in front of the query's text.
 */
package app.core;

public final class TaggedRequestFactory {
    public static final String TAG = LogFactory.getTag(TaggedRequestFactory.class);

    public final String prefix;

    public TaggedRequestFactory(String str) {
        this.prefix = str;
    }

    public final RequestTask createRequest(RouteQuery routeQuery) {
        // A query with no segments yields null, so callers must check the result.
        if (routeQuery.segments.isEmpty()) {
            return null;
        }
        // First argument is prefix plus routeQuery.toString(): prefix "p:" and a query printing
        // "A-B" give "p:A-B".
        return new RequestTask(this.prefix + routeQuery, null, 1);
    }
}
