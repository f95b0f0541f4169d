package app.core;

/** The form of shared trip or location text: an SMS, plain text or a calendar entry. */
public enum ShareType {
    SMS, TEXT, CALENDAR
}
