package de.talnolor.cloud.model;

/**
 * The user's profile from the UAE Pass digital ID, as the account service returns it with the
 * RTA user.
 */
public class UAEPassUserProfileType {
}
