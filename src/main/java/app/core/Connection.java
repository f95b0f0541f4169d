package app.core;

import de.talnolor.data.Stop;
import de.talnolor.data.TalnolorDataTypes;

import java.util.List;

/**
 * A found trip: its day, duration, changes and legs (sections) from the departure to the arrival
 * stop, with the server's states and the key to rebuild it (reconstruction).
 */
public interface Connection {
    DataHolder getDate();

    int getChangeCount();

    int getDuration();

    String getId();

    TalnolorDataTypes.SubscriptionState getIntervalSubscriptionState();

    OperationDays getOperationDays();

    int getPriority();

    TalnolorDataTypes.ProblemState getProblemState();

    int getSectionCount();

    Tariff getTariff();

    void setTariff(Tariff tariff);

    boolean isTariffSet();

    PriceInfo getPriceInfo();

    TalnolorDataTypes.ConnectionErrorType getErrorType();

    String getAnydayChecksumValue();

    TalnolorDataTypes.Alternatives getAlternatives();

    TalnolorDataTypes.SubscriptionState getSubscriptionState();

    boolean isFiltered();

    String getReconstructionKey();

    TalnolorDataTypes.ChangeRating getChangeRating();

    int getBadSectionIndex();

    JourneyLeg getSection(int index);

    /** {@link #getSection} under the name that the details' tasks call. */
    default JourneyLeg sectionAt(int index) {
        return getSection(index);
    }

    List<JourneyPoint> getSections();

    boolean isShowArsLink();

    EcoInfo getEcoInfo();

    int getUsableTime();

    String getChecksum();

    Stop getDepartureStop();

    Stop getArrivalStop();

    TalnolorDataTypes.ReservationState getReservationState();

    JourneyLeg findSection(String id);

    TalnolorDataTypes.ConnectionGisType getConnectionGisType();

    default TalnolorDataTypes.ConnectionGisType getGisType() {
        return getConnectionGisType();
    }

    default Stop getArrival() {
        return getArrivalStop();
    }

    /** The id of the departure stop (the server's location id). */
    default String getOriginId() {
        return getDepartureStop().getLocation().getRemoteId();
    }

    /** The id of the arrival stop. */
    default String getDestinationId() {
        return getArrivalStop().getLocation().getRemoteId();
    }
}
