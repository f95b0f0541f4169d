package de.talnolor.hci.model;

/** Mobility provider data of a location (a sharing vehicle or station): provider name and the provider's own id. */
public class HCIMCPData {
    private String provider;
    private String externalId;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    private HCIExtContent extCont;
    private String clickout;

    public HCIExtContent getExtCont() {
        return extCont;
    }

    public void setExtCont(HCIExtContent extCont) {
        this.extCont = extCont;
    }

    public String getClickout() {
        return clickout;
    }

    public void setClickout(String clickout) {
        this.clickout = clickout;
    }
}
