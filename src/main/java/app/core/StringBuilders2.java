package app.core;

/** The last steps of a text that a value class writes of itself. */
public final class StringBuilders2 {
    private StringBuilders2() {
    }

    /** Appends the last value and the closing character and gives the text. */
    public static String finish(StringBuilder builder, int value, char end) {
        return builder.append(value).append(end).toString();
    }
}
