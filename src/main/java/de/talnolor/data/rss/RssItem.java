package de.talnolor.data.rss;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

import app.core.RssImage;

/**
 * One entry of a news channel. Its id is the feed's guid (or a hash of title and description)
 * followed by ":" and the channel id.
 */
@Entity(tableName = "rss_item", indices = {@Index("channelId")})
public class RssItem implements Serializable {
    @PrimaryKey
    @NonNull
    private String id = "";
    @NonNull
    private String channelId = "";
    @NonNull
    private String title = "";
    @NonNull
    private String description = "";
    @NonNull
    private String link = "";
    private String category;
    @Embedded(prefix = "image_")
    private RssImage image;
    private long publishDate = -1;
    /** Whether the user has opened the item. */
    private boolean visited;

    public RssItem() {
    }

    @Ignore
    public RssItem(@NonNull String channelId) {
        this.channelId = channelId;
    }

    @NonNull
    public String getId() { return id; }
    public void setId(@NonNull String id) { this.id = id; }
    @NonNull
    public String getChannelId() { return channelId; }
    public void setChannelId(@NonNull String channelId) { this.channelId = channelId; }
    @NonNull
    public String getTitle() { return title; }
    public void setTitle(@NonNull String title) { this.title = title; }
    @NonNull
    public String getDescription() { return description; }
    public void setDescription(@NonNull String description) { this.description = description; }
    @NonNull
    public String getLink() { return link; }
    public void setLink(@NonNull String link) { this.link = link; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public RssImage getImage() { return image; }
    public void setImage(RssImage image) { this.image = image; }
    public long getPublishDate() { return publishDate; }
    public void setPublishDate(long publishDate) { this.publishDate = publishDate; }
    public boolean isVisited() { return visited; }
    public void setVisited(boolean visited) { this.visited = visited; }

    /** The publish date and time in the device's formats, or "" when the feed gave none. */
    public String formatPublishDate(Context context) {
        if (publishDate < 0) {
            return "";
        }
        Date date = new Date(publishDate);
        return DateFormat.getDateFormat(context).format(date) + ", " + DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * The description as a complete HTML page for a WebView, led by the item's image when it has
     * an online one.
     */
    public String getDescriptionAsHtml(Context context) {
        StringBuilder html = new StringBuilder();
        html.append("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
            .append("<style>body{margin:0;font-family:sans-serif;word-wrap:break-word;}img{max-width:100%;height:auto;}</style>")
            .append("</head><body>");
        if (image != null && image.isOnlineImage()) {
            html.append("<p><img src=\"").append(TextUtils.htmlEncode(image.getUrl())).append("\"/></p>");
        }
        html.append(description);
        html.append("</body></html>");
        return html.toString();
    }
}
