/*
 * Holds one server message whose values are fixed in the constructor, plus a keyword set that
 * grows through addKeyword. The getters hand back the stored values unchanged. The head, text,
 * icon name and priority fulfil JourneyMessage.
 */
package app.core;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A message read from HCI: a remark or a HIM (disruption) message. The kind tells which
 * ({@link #KIND_REMARK}, {@link #KIND_HIM}); keywords are the tags the server gave.
 */
public class Message2 implements JourneyMessage {
    public static final String KIND_REMARK = "REM";
    public static final String KIND_HIM = "HIM";

    private final String kind;
    private final String code;
    private final String head;
    private final String text;
    private final String iconName;
    private final int priority;
    private final String url;
    /**
     * A LinkedHashSet keeps the keywords in the order they were first added and drops repeats:
     * adding "a", "b", "a" yields [a, b].
     */
    private final Set<String> keywords = new LinkedHashSet<>();

    public Message2(String kind, String code, String head, String text, String iconName, int priority, String url) {
        this.kind = kind;
        this.code = code;
        this.head = head;
        this.text = text;
        this.iconName = iconName;
        this.priority = priority;
        this.url = url;
    }

    public String getKind() {
        return kind;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String getHead() {
        return head;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getIconName() {
        return iconName;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public String getUrl() {
        return url;
    }

    /**
     * This is a read-only view, not a copy. Keywords added later show up in it, and changing it
     * throws UnsupportedOperationException.
     */
    public Set<String> getKeywords() {
        return Collections.unmodifiableSet(keywords);
    }

    /**
     * Null keywords are skipped, so the set never holds null.
     */
    public void addKeyword(String keyword) {
        if (keyword != null) {
            keywords.add(keyword);
        }
    }
}
