package de.talnolor.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.core.ConnectionRequest;

/**
 * Describes the options that the user set on a connection request (products and the other
 * search options), for the option description under a request or subscription.
 */
public class ConnectionOptionDescriptionProvider {
    private final List<String> parts = new ArrayList<>();

    public ConnectionOptionDescriptionProvider(Context context, ConnectionRequest request) {
        if (request == null) {
            return;
        }
        for (String key : request.getOptionKeys()) {
            if (request.isUserSetOption(key)) {
                parts.add(key + ": " + request.getOption(key, true));
            }
        }
    }

    /** The number of options described. */
    public int getOptionCount() {
        return parts.size();
    }

    /** The options as one line, or an empty text when none is set. */
    public CharSequence getDescription() {
        return String.join(", ", parts);
    }
}
