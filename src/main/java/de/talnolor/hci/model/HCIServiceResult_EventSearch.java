package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Result of EventSearch: the occurrences found (evtLocL), pointing into the common event and location lists. */
public class HCIServiceResult_EventSearch extends HCIServiceResult {
    private HCICommon common;
    private List<HCIEventLocation> evtLocL = new ArrayList<>();

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    public List<HCIEventLocation> getEvtLocL() {
        return evtLocL;
    }

    public void setEvtLocL(List<HCIEventLocation> evtLocL) {
        this.evtLocL = evtLocL;
    }
}
