package de.talnolor.cloud.model;

/**
 * Request to delete the user's cloud account.
 */
public class UnregisterRequestData extends MobileRequestData {
}
