/*
 * Room entity for a single-connection subscription. The constructor copies the connection's origin
 * and destination ids and marks only the weekday of its date. The name getters prefer names from
 * the stored request and fall back to those ids.
 */
package de.talnolor.data;

import androidx.room.Entity;
import androidx.room.Ignore;

import app.core.AboReference;
import app.core.Connection;
import app.core.ConnectionRequest;
import app.core.RequestParamsAbo;

/**
 * A subscription to one found connection: it watches the route from origin to destination on the
 * selected weekdays and carries the request the connection was found with.
 */
@Entity(tableName = "connection_abo")
public class ConnectionPushAbo extends AboReference implements RequestParamsAbo {
    private Connection connection;
    private ConnectionRequest reqParams;
    private String originId;
    private String destinationId;

    public ConnectionPushAbo(Connection connection, ConnectionRequest reqParams) {
        this.connection = connection;
        this.reqParams = reqParams;
        // With a null connection, the ids stay null and this constructor sets no weekday.
        if (connection != null) {
            originId = connection.getOriginId();
            destinationId = connection.getDestinationId();
            // Indexed by the connection date's week day, so week day 2 leaves only weekdays[2]
            // true; a value outside 0 to 6 throws.
            boolean[] weekdays = new boolean[7];
            weekdays[connection.getDate().getWeekDay()] = true;
            setSelectedWeekdays(weekdays);
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public ConnectionRequest getReqParams() {
        return reqParams;
    }

    public void setReqParams(ConnectionRequest reqParams) {
        this.reqParams = reqParams;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    @Override
    public String getStartLocationName() {
        // Falls back to the raw origin id when the request or its origin is missing, so the result
        // may be an id or null.
        return reqParams != null && reqParams.origin != null ? reqParams.origin.getName() : originId;
    }

    @Override
    public String getDestinationLocationName() {
        return reqParams != null && reqParams.destination != null ? reqParams.destination.getName() : destinationId;
    }
}
