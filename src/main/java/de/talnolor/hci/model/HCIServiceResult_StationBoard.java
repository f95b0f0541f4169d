/*
 * Holds a station board answer: common data, the board type, global messages and the journeys.
 * Both lists start empty, so a board with no journeys reads as an empty jnyL unless setJnyL(null)
 * has been called.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

/** Result of StationBoard. */
public class HCIServiceResult_StationBoard extends HCIServiceResult {
    private HCICommon common;

    public HCICommon getCommon() {
        return common;
    }

    public void setCommon(HCICommon common) {
        this.common = common;
    }

    /**
     * Board type, DEP or ARR; null until set.
     */
    private HCIStationBoardType type;
    private List<HCIMessage> globMsgL = new ArrayList<>();
    private List<HCIJourney> jnyL = new ArrayList<>();

    public HCIStationBoardType getType() {
        return type;
    }

    public void setType(HCIStationBoardType type) {
        this.type = type;
    }

    public List<HCIMessage> getGlobMsgL() {
        return globMsgL;
    }

    public void setGlobMsgL(List<HCIMessage> globMsgL) {
        this.globMsgL = globMsgL;
    }

    public List<HCIJourney> getJnyL() {
        return jnyL;
    }

    public void setJnyL(List<HCIJourney> jnyL) {
        this.jnyL = jnyL;
    }
}
