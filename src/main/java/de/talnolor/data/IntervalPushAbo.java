package de.talnolor.data;

import androidx.room.Entity;

import app.core.AboReference;
import app.core.ConnectionRequest;
import app.core.RequestParamsAbo;

/**
 * A subscription to all connections of a request within a time interval (request time plus
 * {@link ConnectionRequest#interval} minutes) on the selected weekdays.
 */
@Entity(tableName = "interval_abo")
public class IntervalPushAbo extends AboReference implements RequestParamsAbo {
    private ConnectionRequest reqParams;

    public IntervalPushAbo(ConnectionRequest reqParams) {
        this.reqParams = reqParams;
    }

    public ConnectionRequest getReqParams() {
        return reqParams;
    }

    public void setReqParams(ConnectionRequest reqParams) {
        this.reqParams = reqParams;
    }

    @Override
    public String getStartLocationName() {
        return reqParams != null && reqParams.origin != null ? reqParams.origin.getName() : null;
    }

    @Override
    public String getDestinationLocationName() {
        return reqParams != null && reqParams.destination != null ? reqParams.destination.getName() : null;
    }
}
