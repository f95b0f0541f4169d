package de.talnolor.hci.model;

/** Seats that can be reserved on a connection: first class (F), second class (S), both (B) or none (N). */
public enum HCIReservationState {
    F, S, B, N
}
