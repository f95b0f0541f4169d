package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a stop (or of another message holder) as rows of a {@link CustomListView}: icon, head and (when expanded) text.
 * Which messages, and how many, the registry entry of the view decides.
 */
public class ConnectionAdapter<T> extends CustomListAdapter {
    public final T stop;
    private final Context context;
    private final boolean expanded;
    private final List<Message2> messages = new ArrayList<>();

    /** The messages in their short form. */
    public ConnectionAdapter(Context context, ConnectionHeaderRegistry.Entry entry, T stop) {
        this(context, entry, stop, false);
    }

    /** The messages of a stop of the connection, in their short form. */
    public ConnectionAdapter(Context context, Connection connection, ConnectionHeaderRegistry.Entry entry, T stop) {
        this(context, entry, stop, false);
    }

    public ConnectionAdapter(Context context, ConnectionHeaderRegistry.Entry entry, T stop, boolean expanded) {
        this.context = context;
        this.stop = stop;
        this.expanded = expanded;
        if (stop instanceof MessageHolder) {
            MessageHolder holder = (MessageHolder) stop;
            for (int i = 0; i < holder.getMessageCount() && messages.size() < entry.maxCount; i++) {
                Message2 message = holder.getMessage(i);
                if (entry.shows(message)) {
                    messages.add(message);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    public Message2 getItem(int position) {
        return messages.get(position);
    }

    @Override
    public View getView(CustomListView list, int position) {
        Message2 message = messages.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.haf_view_message_row, list, false);
        ImageView icon = view.findViewById(R.id.image_message_icon);
        icon.setImageDrawable(ImageUtils.getMessageIconByType(context, message));
        String head = !TextUtils.isEmpty(message.getHead()) ? message.getHead() : message.getText();
        ViewUtils.setTextAndVisibility(view.findViewById(R.id.text_message_head), head);
        ViewUtils.setTextAndVisible(view.findViewById(R.id.text_message_text), message.getText(),
                expanded && !TextUtils.isEmpty(message.getText()) && !TextUtils.equals(head, message.getText()));
        return view;
    }

    /** All shown messages as one text for screen readers, or null without messages. */
    public CharSequence getDescription() {
        if (messages.isEmpty()) {
            return null;
        }
        StringBuilder description = new StringBuilder();
        for (Message2 message : messages) {
            String text = !TextUtils.isEmpty(message.getHead()) ? message.getHead() : message.getText();
            if (!TextUtils.isEmpty(text)) {
                description.append(' ').append(text).append('.');
            }
        }
        return description.toString();
    }
}
