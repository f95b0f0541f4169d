/*
 * Stores one news channel as a Room row in the rss_channel table, keyed by id, with the icon's
 * fields embedded as columns under the "image_" prefix. Room reads and writes the private fields
 * through the getter and setter pairs and builds rows through the one constructor, whose
 * parameters match the field names. Both the constructor and setPushId turn a null pushId into an
 * empty string, so pushId is never null. getIconDrawable turns the stored icon into a drawable for
 * display, or falls back to a resource.
 */
package de.talnolor.data.rss;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import app.core.RssImage;

/**
 * A news channel: an RSS feed (or a push channel when pushId is set) with its display data and
 * subscription state. The icon's columns are stored with the prefix "image_".
 */
@Entity(tableName = "rss_channel")
public class RssChannel {
    /**
     * Room needs a non-null primary key; the constructor stores the given id without checking it.
     */
    @PrimaryKey
    @NonNull
    private String id;
    private String name;
    private String url;
    private String link;
    private boolean subscribable;
    private boolean automaticDisplay;
    private String description;
    private long publishDate;
    private int listPosition;
    /**
     * When icon is null, Room writes every "image_" column as null.
     */
    @Embedded(prefix = "image_")
    private RssImage icon;
    /**
     * The non-null rule is kept in code: the constructor and setPushId both map null to "".
     */
    @NonNull
    private String pushId;
    private boolean autoSubscribed;
    private boolean hasSubscribed;

    public RssChannel(@NonNull String id, String name, String url, String link, boolean subscribable,
                      boolean automaticDisplay, String description, long publishDate, int listPosition,
                      RssImage icon, String pushId, boolean autoSubscribed, boolean hasSubscribed) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.link = link;
        this.subscribable = subscribable;
        this.automaticDisplay = automaticDisplay;
        this.description = description;
        this.publishDate = publishDate;
        this.listPosition = listPosition;
        this.icon = icon;
        // A null pushId becomes "" here so the NOT NULL column never receives null; setPushId
        // applies the same rule on later changes.
        this.pushId = pushId != null ? pushId : "";
        this.autoSubscribed = autoSubscribed;
        this.hasSubscribed = hasSubscribed;
    }

    @NonNull
    public String getId() { return id; }
    public void setId(@NonNull String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public boolean getSubscribable() { return subscribable; }
    public void setSubscribable(boolean subscribable) { this.subscribable = subscribable; }
    public boolean getAutomaticDisplay() { return automaticDisplay; }
    public void setAutomaticDisplay(boolean automaticDisplay) { this.automaticDisplay = automaticDisplay; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public long getPublishDate() { return publishDate; }
    public void setPublishDate(long publishDate) { this.publishDate = publishDate; }
    public int getListPosition() { return listPosition; }
    public void setListPosition(int listPosition) { this.listPosition = listPosition; }
    public RssImage getIcon() { return icon; }
    public void setIcon(RssImage icon) { this.icon = icon; }
    /** The push channel id; empty when the channel is downloaded as a feed. */
    @NonNull
    public String getPushId() { return pushId; }
    public void setPushId(String pushId) { this.pushId = pushId != null ? pushId : ""; }
    public boolean getAutoSubscribed() { return autoSubscribed; }
    public void setAutoSubscribed(boolean autoSubscribed) { this.autoSubscribed = autoSubscribed; }
    public boolean getHasSubscribed() { return hasSubscribed; }
    public void setHasSubscribed(boolean hasSubscribed) { this.hasSubscribed = hasSubscribed; }

    /**
     * The channel's icon: the loaded image when there is one, otherwise the drawable
     * {@code fallbackRes} (none when it is 0).
     */
    public Drawable getIconDrawable(Context context, int fallbackRes) {
        // An icon with no loaded image is treated like a missing icon and falls through to the
        // fallback.
        if (icon != null && icon.getImage() != null) {
            // A new drawable wrapping the image is built on each call.
            return new BitmapDrawable(context.getResources(), icon.getImage());
        }
        // Resource id 0 means no fallback; for example, getIconDrawable(context, 0) on a channel
        // with no image returns null.
        return fallbackRes != 0 ? ContextCompat.getDrawable(context, fallbackRes) : null;
    }
}
