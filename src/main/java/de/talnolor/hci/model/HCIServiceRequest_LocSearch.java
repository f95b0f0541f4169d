/*
 * Carries the parameters of a filtered location search: a result cap, flags for points of
 * interest, stops and products, and a list of location filters. Values are stored and returned as
 * set, with no checks.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** LocSearch: locations matching filters. */
public class HCIServiceRequest_LocSearch extends HCIServiceRequest {
    private Integer maxLoc;
    private Boolean getPOIs;
    private Boolean getStops;
    private Boolean getProducts;
    /**
     * Empty by default and never null unless setLocFltrL(null) is called. The getter hands out
     * this same list object.
     */
    private List<HCILocationFilter> locFltrL = new ArrayList<>();

    public Integer getMaxLoc() {
        return maxLoc;
    }

    public void setMaxLoc(Integer maxLoc) {
        this.maxLoc = maxLoc;
    }

    public Boolean getGetPOIs() {
        return getPOIs;
    }

    public void setGetPOIs(Boolean getPOIs) {
        this.getPOIs = getPOIs;
    }

    public Boolean getGetStops() {
        return getStops;
    }

    public void setGetStops(Boolean getStops) {
        this.getStops = getStops;
    }

    public Boolean getGetProducts() {
        return getProducts;
    }

    public void setGetProducts(Boolean getProducts) {
        this.getProducts = getProducts;
    }

    public List<HCILocationFilter> getLocFltrL() {
        return locFltrL;
    }

    public void setLocFltrL(List<HCILocationFilter> locFltrL) {
        this.locFltrL = locFltrL;
    }
}
