package de.talnolor.hci.model;

/** The state of a found connection: fine (OK), with a warning (WARN) or expired (EXP). */
public enum HCIConnectionError {
    OK, WARN, EXP
}
