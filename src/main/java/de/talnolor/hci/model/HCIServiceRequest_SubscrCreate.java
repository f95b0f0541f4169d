/*
 * Holds one subscription to create for a user. It has three slots for the subscription's kind
 * (connection, interval, RSS) plus the weekday, monitor, lead-time and delay settings. Each value
 * is stored as set. The class does not enforce that only one kind is filled or that selectDays has
 * seven characters.
 */
package de.talnolor.hci.model;

import java.util.List;

/** SubscriptionCreate: one subscription (conSubscr, intvlSubscr or rssSubscr) of the user, on the weekdays selectDays (seven 0/1 flags, Monday first), with its monitor flags, lead time and delay threshold (minutes). */
public class HCIServiceRequest_SubscrCreate extends HCIServiceRequest {
    private String userId;
    private HCISubscrCon conSubscr;
    private HCISubscrIntvl intvlSubscr;
    private HCISubscrRss rssSubscr;
    /**
     * Kept as a plain String. For example, "1111100" selects Monday to Friday under the seven-flag
     * form, since the first five positions are 1.
     */
    private String selectDays;
    /**
     * Has no default list, so it is null until setMonitorFlags is called, unlike the list fields
     * in the other request classes.
     */
    private List<String> monitorFlags;
    /**
     * Integer wrappers, so null (not set) stays distinct from 0 minutes.
     */
    private Integer leadTime;
    private Integer minDelay;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public HCISubscrCon getConSubscr() {
        return conSubscr;
    }

    public void setConSubscr(HCISubscrCon conSubscr) {
        this.conSubscr = conSubscr;
    }

    public HCISubscrIntvl getIntvlSubscr() {
        return intvlSubscr;
    }

    public void setIntvlSubscr(HCISubscrIntvl intvlSubscr) {
        this.intvlSubscr = intvlSubscr;
    }

    public HCISubscrRss getRssSubscr() {
        return rssSubscr;
    }

    public void setRssSubscr(HCISubscrRss rssSubscr) {
        this.rssSubscr = rssSubscr;
    }

    public String getSelectDays() {
        return selectDays;
    }

    public void setSelectDays(String selectDays) {
        this.selectDays = selectDays;
    }

    public List<String> getMonitorFlags() {
        return monitorFlags;
    }

    public void setMonitorFlags(List<String> monitorFlags) {
        this.monitorFlags = monitorFlags;
    }

    public Integer getLeadTime() {
        return leadTime;
    }

    public void setLeadTime(Integer leadTime) {
        this.leadTime = leadTime;
    }

    public Integer getMinDelay() {
        return minDelay;
    }

    public void setMinDelay(Integer minDelay) {
        this.minDelay = minDelay;
    }
}
