package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.room.Ignore;

import java.io.Serializable;

/**
 * Image of a news channel or item: its address, an optional external address and, once loaded,
 * the image bytes.
 */
public class RssImage implements Serializable {
    private String url;
    private String externalUrl;
    private byte[] data;
    /** The decoded image, built from {@link #data} on first use. */
    @Ignore
    private transient Bitmap image;

    public RssImage(String url, String externalUrl, byte[] data) {
        this.url = url;
        this.externalUrl = externalUrl;
        this.data = data;
    }

    @Ignore
    public RssImage(String url, String externalUrl) {
        this(url, externalUrl, null);
    }

    @Ignore
    public RssImage(String url) {
        this(url, null, null);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public byte[] getData() {
        return data;
    }

    /** Sets the image bytes; the decoded image is rebuilt from them on next use. */
    public void setData(byte[] data) {
        this.data = data;
        this.image = null;
    }

    public Bitmap getImage() {
        if (image == null && data != null) {
            image = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    /** Whether the image has to be fetched over the network. */
    public boolean isOnlineImage() {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
