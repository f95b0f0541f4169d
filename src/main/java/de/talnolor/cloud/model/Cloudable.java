package de.talnolor.cloud.model;

/**
 * Marks settings that are kept in the account cloud.
 */
public interface Cloudable {
}
