/*
 * Holds the channel id of a news channel subscription, through plain accessors without checks.
 */
package de.talnolor.hci.model;

/** A news channel subscription. */
public class HCISubscrRss {
    private String channelId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
