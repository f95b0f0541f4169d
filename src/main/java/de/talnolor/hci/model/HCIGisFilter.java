package de.talnolor.hci.model;

/** A filter on the walk, bike or car parts of a trip search (e.g. type M, mode FB, meta foot_speed_normal). */
public class HCIGisFilter {
    private String type;
    private String mode;
    private String meta;
    private String profile;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }
}
