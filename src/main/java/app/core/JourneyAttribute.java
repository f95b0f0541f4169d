package app.core;

/**
 * An attribute of a journey or stop from an HCI remark of type A. A lower priority is shown first;
 * -1 means none.
 */
public class JourneyAttribute implements Attribute {
    private final int priority;
    private final String code;
    private final String text;

    public JourneyAttribute(Integer priority, String code, String text) {
        this.priority = priority != null ? priority : -1;
        this.code = code;
        this.text = text;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getText() {
        return text;
    }
}
