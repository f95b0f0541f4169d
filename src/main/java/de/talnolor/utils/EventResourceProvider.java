package de.talnolor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.core.EventGroup;

/** The icon of an event on the map: the drawable haf_event_&lt;iconName&gt;, or none. */
public class EventResourceProvider {
    private final Context context;

    public EventResourceProvider(Context context) {
        this.context = context;
    }

    /** The event's icon, or null when it names none or the app has no such drawable. */
    public Drawable getIcon(EventGroup.Event event) {
        String name = event.getIconName();
        if (name == null || name.isEmpty()) {
            return null;
        }
        int res = GraphicUtils.getDrawableResByName(context, "haf_event_" + name);
        return res != 0 ? ContextCompat.getDrawable(context, res) : null;
    }
}
