package de.talnolor.data;

/**
 * Data types shared by the app's requests.
 */
public final class TalnolorDataTypes {
    private TalnolorDataTypes() {
    }

    /**
     * The HTTP method of a request.
     */
    public enum HttpMethod {
        GET, POST
    }
}
