package app.core;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.hci.model.HCIJourneyRemark;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResult_StationBoard;

import java.util.List;

/**
 * An HCI backed and thin wrapper class for a Journey instance.
 *
 */
public final class StationBoardJourney extends BaseJourney implements JourneyProvider {

    /**
     * The departing or arriving stop.
     */
    public HciJourneyStop stop;

    /**
     * Flag whether we are a departure station board, or not.
     */
    public boolean departure;

    /**
     * Constructor
     *
     * @param svcResult     the service result
     * @param journeyIndex  the index of the related journey
     * @param isDeparture   whether this is a departure station board
     */
    public StationBoardJourney(HCIResult svcResult, int journeyIndex, boolean isDeparture) {
        // Only the first service result is read; it must be a station board result, and
        // journeyIndex must be inside its journey list.
        super(((HCIServiceResult_StationBoard)svcResult.getSvcResL().get(0).getRes()).getCommon(),
                ((HCIServiceResult_StationBoard)svcResult.getSvcResL().get(0).getRes()).getJnyL().get(journeyIndex));
        this.departure = isDeparture;

        HCIServiceResult_StationBoard res = (HCIServiceResult_StationBoard)svcResult.getSvcResL().get(0).getRes();
        // The stop is built from the same common data and journey as the superclass and needs
        // departure, so it must come after that assignment.
        this.stop = new HciJourneyStop(res.getCommon(), this.journey, this.departure);
    }

    /**
     * Returns the related stop.
     *
     * @return a stop.
     */
    @Override
    public Stop getStop() {
        return this.stop;
    }

    /**
     * return a journey attribute list.
     *
     * @return a list with attributes.
     */
    @Override
    public JourneyPropertyList<Attribute> getAttributes() {
        AttributeList<Attribute> attributes = new AttributeList<>();
        List<HCIJourneyRemark> journeyRemData = this.journey.getRemL();
        for (HCIJourneyRemark journeyRemDatum : journeyRemData) {
            List<HCIRemark> commonRemData = this.common.getRemL();
            // Each journey remark points into the shared remark list; only remarks of type A
            // become attributes.
            HCIRemark remarkElem = TalnolorUtils.findRemark(journeyRemDatum.getRemX(), commonRemData);
            if ((remarkElem.getType() == HCIRemarkType.A)) {
                String attributeCode = remarkElem.getCode();
                String attributeText = remarkElem.getTxtN();
                int priority = remarkElem.getPrio();
                JourneyAttribute attr = new JourneyAttribute(priority, attributeCode, attributeText);
                attributes.add(attr);
            }
        }
        return attributes;
    }

    /**
     * Returns the destination.
     *
     * @return may be null
     */
    @Override
    public String getDestination() {
        // The direction text is the destination on a departure board and the origin on an arrival
        // board; the other getter returns null.
        return this.departure ? this.journey.getDirTxt() : null;
    }

    /**
     * Returns the origin.
     *
     * @return may be null
     */
    @Override
    public String getOrigin() {
        return this.departure ? null : this.journey.getDirTxt();
    }

    /**
     * return the position.
     *
     * @return the geoposition.
     */
    @Override
    public GeoPoint getPosition() {
        // Y is passed before X, and both are truncated to int.
        return (this.journey.getPos() == null) ? null : new GeoPoint(this.journey.getPos().getY().intValue(), this.journey.getPos().getX().intValue());
    }

    /**
     * Returns the problem state.
     *
     * @return problem state
     */
    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        // Null entry/exit flags are ignored; only an explicit false flag or a cancel flag on
        // either side counts as cancelled at this stop.
        boolean cancelled = (this.journey.getStbStop().getDInR() != null) && !this.journey.getStbStop().getDInR()
                            || (this.journey.getStbStop().getAOutR() != null) && !this.journey.getStbStop().getAOutR()
                            || this.journey.getStbStop().getDCncl()
                            || this.journey.getStbStop().getACncl();
        if (cancelled) {
            return TalnolorDataTypes.ProblemState.CANCEL;
        }

        // A stop that is still served can still belong to a journey cancelled as a whole.
        cancelled = this.journey.getIsCncl();
        if (cancelled) {
            return TalnolorDataTypes.ProblemState.CANCEL;
        }

        // Only CANCEL or INTIME is ever returned.
        return TalnolorDataTypes.ProblemState.INTIME;
    }

    /**
     * Returns the date of the journey.
     *
     * @return the date.
     */
    @Override
    public DataHolder getDate() {
        return TalnolorUtils.toDateTime(this.journey.getDate());
    }
}
