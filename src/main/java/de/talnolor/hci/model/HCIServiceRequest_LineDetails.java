/*
 * Request payload for one line, named by lineId and pid (the same field names HCIProduct has),
 * with an optional HIM-resolution flag and a journey mode.
 */
package de.talnolor.hci.model;

/** LineDetails: journeys and messages of one line. */
public class HCIServiceRequest_LineDetails extends HCIServiceRequest {
    private String lineId;
    private String pid;
    /**
     * Boolean rather than boolean, so leaving it null is distinct from asking for false.
     */
    private Boolean reslvHimMsgs;
    private HCILineJourneyMode jnyMode;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public Boolean getReslvHimMsgs() {
        return reslvHimMsgs;
    }

    public void setReslvHimMsgs(Boolean reslvHimMsgs) {
        this.reslvHimMsgs = reslvHimMsgs;
    }

    public HCILineJourneyMode getJnyMode() {
        return jnyMode;
    }

    public void setJnyMode(HCILineJourneyMode jnyMode) {
        this.jnyMode = jnyMode;
    }
}
