/*
 * Turns the state of a username check into the message shown for it, read from the context's
 * string resources.
 */
package app.core;

import android.content.Context;

import de.talnolor.spf.R;

/**
 * Gives the messages of the username check from the context's strings.
 */
public final class ContextProvider implements StateMapper {
    public final Context context;

    public ContextProvider(Context context) {
        this.context = context;
    }

    @Override
    public String apply(UsernameAvailabilityState.UsernameState state) {
        switch (state) {
            case INVALID:
                return context.getString(R.string.haf_dimp_username_invalid);
            case NOT_AVAILABLE:
                return context.getString(R.string.haf_dimp_username_taken);
            case NETWORK_ERROR:
                return context.getString(R.string.haf_dimp_username_check_failed);
            // Any other state of the check gets null, meaning it shows no message.
            default:
                return null;
        }
    }
}
