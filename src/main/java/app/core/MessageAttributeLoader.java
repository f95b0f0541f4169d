package app.core;

import de.talnolor.data.Stop;

import java.util.ArrayList;

/**
 * Picks the messages of a stop that its place shows as icons.
 */
public class MessageAttributeLoader {
    private final AttributeTranslation translation;

    public MessageAttributeLoader(AttributeTranslation translation) {
        this.translation = translation;
    }

    /** The stop's messages to show as icons, in the stop's order; none for a null stop. */
    public ArrayList<Message2> load(Stop stop) {
        ArrayList<Message2> messages = new ArrayList<>();
        if (stop == null) {
            return messages;
        }
        for (int i = 0; i < stop.getMessageCount(); i++) {
            Message2 message = stop.getMessage(i);
            if (translation.showsAsIcon(message)) {
                messages.add(message);
            }
        }
        return messages;
    }
}
