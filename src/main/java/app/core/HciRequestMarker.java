package app.core;

/** Marks HCI request payloads that the app builds itself (as opposed to generated model classes used as is). */
public interface HciRequestMarker {
}
