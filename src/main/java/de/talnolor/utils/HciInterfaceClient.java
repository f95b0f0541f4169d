package de.talnolor.utils;

import android.graphics.Rect;

/** What the app tells the HCI endpoint about itself: client id, app name, user agent, layout, version code and screen size. */
public class HciInterfaceClient {
    private final String clientID;
    private final String appname;
    private final String useragent;
    private final String clientLayout;
    private final Integer versionCode;
    private final Rect bounds;

    public HciInterfaceClient(String clientID, String appname, String useragent, String clientLayout,
                              Integer versionCode, Rect bounds) {
        this.clientID = clientID;
        this.appname = appname;
        this.useragent = useragent;
        this.clientLayout = clientLayout;
        this.versionCode = versionCode;
        this.bounds = bounds;
    }

    public String getClientID() {
        return clientID;
    }

    public String getAppname() {
        return appname;
    }

    public String getUseragent() {
        return useragent;
    }

    public String getClientLayout() {
        return clientLayout;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    /** The screen size in pixels, or null when unknown. */
    public Rect getBounds() {
        return bounds;
    }
}
