package de.talnolor.tracking.data;

import java.io.Serializable;

/**
 * One parameter of a tracking event: the key and the value sent for it.
 */
public class TrackingParam implements Serializable {
    public final String key;
    public final String value;

    public TrackingParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
