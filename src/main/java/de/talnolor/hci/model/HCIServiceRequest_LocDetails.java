/*
 * Request payload naming the locations to detail, plus a zoom level and six optional flags
 * choosing extra data: tariff, products, icons, attributes, info texts and HIM. It holds values
 * only.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** LocDetails: details of known locations. */
public class HCIServiceRequest_LocDetails extends HCIServiceRequest {
    /**
     * Starts empty and the getter returns the live list, so callers can add locations through
     * getLocL without calling setLocL.
     */
    private List<HCILocation> locL = new ArrayList<>();
    private Integer zoom;
    /**
     * Each flag is a Boolean, so it has three states: null (left unset), true or false. The
     * getters are named getGetX because the fields themselves begin with get.
     */
    private Boolean getTariff;
    private Boolean getProducts;
    private Boolean getIcons;
    private Boolean getAttributes;
    private Boolean getInfotexts;
    private Boolean getHIM;

    public List<HCILocation> getLocL() {
        return locL;
    }

    public void setLocL(List<HCILocation> locL) {
        this.locL = locL;
    }

    public Integer getZoom() {
        return zoom;
    }

    public void setZoom(Integer zoom) {
        this.zoom = zoom;
    }

    public Boolean getGetTariff() {
        return getTariff;
    }

    public void setGetTariff(Boolean getTariff) {
        this.getTariff = getTariff;
    }

    public Boolean getGetProducts() {
        return getProducts;
    }

    public void setGetProducts(Boolean getProducts) {
        this.getProducts = getProducts;
    }

    public Boolean getGetIcons() {
        return getIcons;
    }

    public void setGetIcons(Boolean getIcons) {
        this.getIcons = getIcons;
    }

    public Boolean getGetAttributes() {
        return getAttributes;
    }

    public void setGetAttributes(Boolean getAttributes) {
        this.getAttributes = getAttributes;
    }

    public Boolean getGetInfotexts() {
        return getInfotexts;
    }

    public void setGetInfotexts(Boolean getInfotexts) {
        this.getInfotexts = getInfotexts;
    }

    public Boolean getGetHIM() {
        return getHIM;
    }

    public void setGetHIM(Boolean getHIM) {
        this.getHIM = getHIM;
    }
}
