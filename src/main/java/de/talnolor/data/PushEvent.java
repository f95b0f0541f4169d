package de.talnolor.data;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import app.core.DataHolder;

/**
 * A push message received for a subscription: its text, when it arrived, the time of the trip
 * situation it reports and whether the user has seen it.
 */
@Entity(tableName = "push_event", indices = {@Index("aboId")})
public class PushEvent {
    @PrimaryKey(autoGenerate = true)
    private long id;
    private String aboId;
    private String message;
    private DataHolder received;
    /** Time of the reported situation; null until known (the repository then takes the abo's last one). */
    private DataHolder timestamp;
    private boolean isNew = true;

    public PushEvent(String aboId, String message, DataHolder received) {
        this.aboId = aboId;
        this.message = message;
        this.received = received;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAboId() {
        return aboId;
    }

    public void setAboId(String aboId) {
        this.aboId = aboId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataHolder getReceived() {
        return received;
    }

    public void setReceived(DataHolder received) {
        this.received = received;
    }

    public DataHolder getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(DataHolder timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
