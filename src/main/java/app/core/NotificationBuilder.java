/*
 * Gathers a notification's settings in public fields and setters, and build() passes them to a
 * NotificationCompat.Builder for the given channel. The icon and flags are kept on a plain
 * Notification used only as a holder. setFlag changes bits there, and build copies that icon and
 * those flags onto the notification it builds. Each build call makes a new Notification, so
 * settings changed later need another build.
 */
package app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/** Builds a notification of a channel from the settings its fields hold (NotificationCompat does the work). */
public final class NotificationBuilder {
    public final Context context;
    public final String channelId;
    /** Holds the icon and the flags. */
    public final Notification notification = new Notification();
    public int visibility;
    public int color;
    public int priority;
    public boolean showWhen = true;
    public PendingIntent contentIntent;
    private CharSequence contentTitle;
    private CharSequence contentText;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public void setFlag(int flag, boolean on) {
        // Sets or clears only the bits of flag; e.g. flags 0x2 with flag 0x10 on gives 0x12, and
        // turning it off gives 0x2 again.
        notification.flags = on ? notification.flags | flag : notification.flags & ~flag;
    }

    public void setContentTitle(CharSequence title) {
        contentTitle = title;
    }

    public void setContentText(CharSequence text) {
        contentText = text;
    }

    public Notification build() {
        Notification built = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setColor(color)
                .setVisibility(visibility)
                .setPriority(priority)
                .setShowWhen(showWhen)
                .setContentIntent(contentIntent)
                .build();
        // ORed instead of assigned, so any flags the compat builder has already set are kept.
        built.flags |= notification.flags;
        return built;
    }
}
