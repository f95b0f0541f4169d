/*
 * Carries a route result as a list of connections together with the common data they refer into.
 * The list starts empty, and the getter returns it directly rather than a copy.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** GisRoute: the connection whose first section carries the route. */
public class HCIServiceResult_GisRoute extends HCIServiceResult {
    private HCICommon common;
    private List<HCIConnection> conL = new ArrayList<>();

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public List<HCIConnection> getConL() {
        return conL;
    }

    public void setConL(List<HCIConnection> conL) {
        this.conL = conL;
    }
}
