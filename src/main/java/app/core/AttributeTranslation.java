package app.core;

import java.util.Collections;
import java.util.Set;

/**
 * Which message kinds a place of the app (e.g. the time of a station table row) shows as icons.
 */
public class AttributeTranslation {
    private final String type;
    private final Set<String> iconKinds;

    public AttributeTranslation(String type, Set<String> iconKinds) {
        this.type = type;
        this.iconKinds = Collections.unmodifiableSet(iconKinds);
    }

    public String getType() {
        return type;
    }

    /** Whether the message shows as an icon here. */
    public boolean showsAsIcon(Message2 message) {
        return message != null && message.getKind() != null && iconKinds.contains(message.getKind());
    }
}
