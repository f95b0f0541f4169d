/*
 * Plain holder with accessors; the icon and URL are stored as Integer positions, not as objects,
 * and the messages as a list of its own.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** An event of the common data: name, group, icon and URL indices, web view address and messages. */
public class HCIEvent {
    private String name;
    private String groupid;
    /**
     * icoX and urlX stay null when the event has none; 0 is a real position, the first entry, so
     * code must test for null, not for 0.
     */
    private Integer icoX;
    private Integer urlX;
    private String webview;
    /**
     * Starts empty; the getter returns the list itself.
     */
    private List<HCIMessage> msgL = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public Integer getUrlX() {
        return urlX;
    }

    public void setUrlX(Integer urlX) {
        this.urlX = urlX;
    }

    public String getWebview() {
        return webview;
    }

    public void setWebview(String webview) {
        this.webview = webview;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }
}
