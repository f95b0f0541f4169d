package de.talnolor.app;

/**
 * Hands a search preset (such as the product group "cl_taxi") from the screen that opens the
 * connection search to that search: set before navigating, taken once by the search.
 */
public final class SearchInputStore {
    private static final SearchInputStore INSTANCE = new SearchInputStore();

    private String input;

    private SearchInputStore() {
    }

    public static SearchInputStore getInstance() {
        return INSTANCE;
    }

    /** Sets the preset for the next search; null clears it. */
    public synchronized void setInput(String input) {
        this.input = input;
    }

    /** The pending preset, or null. */
    public synchronized String getInput() {
        return input;
    }

    /** Returns the pending preset and clears it, so that it applies to one search only. */
    public synchronized String takeInput() {
        String result = input;
        input = null;
        return result;
    }
}
