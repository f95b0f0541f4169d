package app.core;

/**
 * Maps the state of the username check to the message that the username field shows, null for
 * none.
 */
public interface StateMapper extends Mapper<UsernameAvailabilityState.UsernameState, String> {
}
