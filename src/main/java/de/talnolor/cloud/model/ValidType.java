package de.talnolor.cloud.model;

/**
 * Whether a login or session is valid.
 */
public enum ValidType {
    TRUE, FALSE
}
