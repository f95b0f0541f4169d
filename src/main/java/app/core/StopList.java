package app.core;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.StopSequence;

/** The stops of a journey, filled while it is read, with the days it runs on. */
public class StopList extends AttributeList<Stop> implements StopSequence {
    private final JourneyPropertyList<OperationDays> operationDays;

    public StopList(JourneyPropertyList<OperationDays> operationDays) {
        this.operationDays = operationDays;
    }

    @Override
    public JourneyPropertyList<OperationDays> getOperationDays() {
        return operationDays;
    }
}
