package de.talnolor.hci.model;

/** Whether a connection is subscribed for push messages: fully (F), partly (P) or not (N). */
public enum HCISubscrState {
    F, P, N
}
