package de.talnolor.cloud.model;

/**
 * The cloud's user record, returned by login and registration.
 */
public class UserDto {
}
