/*
 * Observable holder that pairs a session, a screen name and a string parameter map. get looks keys
 * up in that map, and hasSession reports whether a session is set.
 */
package app.core;

import java.util.Map;
import java.util.Observable;

public class ObservableParams extends Observable {

    public Session session;

    public final Map<String, String> params;

    public String name;

    public ObservableParams(Session session, String screen, Map<String, String> params) {
        this.session = session;
        this.name = screen;
        this.params = params;
    }

    public final String get(String key) {
        return params.get(key);
    }

    public final boolean hasSession() {
        return session != null;
    }
}
