package app.core;

/** Builders of texts that value classes and URLs are written into. */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
