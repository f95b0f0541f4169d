/*
 * Holds one ticket of the shop as immutable fields and carries it between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order and CREATOR reads them back in
 * exactly that order. Enums travel as their constant names, and a null enum travels as a null
 * string.
 */
package de.talnolor.ticketing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A ticket of the web ticket shop: its id and name, whether it is loading, loaded or failed (with
 * the HTTP status and the page that explains the error), whether it has expired, and its content.
 */
public class Ticket implements Parcelable {
    /**
     * Whether the ticket's content is being loaded, has loaded, or failed; errorURL and httpStatus
     * go with ERROR.
     */
    public enum State { LOADING, LOADED, ERROR }

    /** The kind of the ticket's content. */
    public enum TicketType { HTML }

    private final String id;
    private final String name;
    private final State status;
    private final boolean expired;
    private final String errorURL;
    private final int httpStatus;
    private final TicketType ticketObjectType;
    private final String ticketObject;

    public Ticket(String id, String name, State status, boolean expired, String errorURL, int httpStatus,
                  TicketType ticketObjectType, String ticketObject) {
        this.id = id;
        this.name = name;
        this.status = status;
        this.expired = expired;
        this.errorURL = errorURL;
        this.httpStatus = httpStatus;
        this.ticketObjectType = ticketObjectType;
        this.ticketObject = ticketObject;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public State getStatus() { return status; }
    public boolean isExpired() { return expired; }
    public String getErrorURL() { return errorURL; }
    public int getHttpStatus() { return httpStatus; }
    public TicketType getTicketObjectType() { return ticketObjectType; }
    public String getTicketObject() { return ticketObject; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        // Written by name() so that State.valueOf on the read side restores the constant; a name
        // that is not a constant makes valueOf throw IllegalArgumentException.
        out.writeString(status == null ? null : status.name());
        // A Parcel has no boolean writer here, so true goes as 1 and false as 0; the reader treats
        // any non-zero int as true.
        out.writeInt(expired ? 1 : 0);
        out.writeString(errorURL);
        out.writeInt(httpStatus);
        out.writeString(ticketObjectType == null ? null : ticketObjectType.name());
        out.writeString(ticketObject);
    }

    public static final Creator<Ticket> CREATOR = new Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel in) {
            // The reads follow the write order: id, name, status, expired, errorURL, httpStatus,
            // type, content. Swapping any two would mix the fields up.
            String id = in.readString();
            String name = in.readString();
            String status = in.readString();
            boolean expired = in.readInt() != 0;
            String errorURL = in.readString();
            int httpStatus = in.readInt();
            String type = in.readString();
            // The content is read last because Java evaluates the constructor's arguments left to
            // right, after the locals above.
            return new Ticket(id, name, status == null ? null : State.valueOf(status), expired, errorURL,
                    httpStatus, type == null ? null : TicketType.valueOf(type), in.readString());
        }

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };
}
