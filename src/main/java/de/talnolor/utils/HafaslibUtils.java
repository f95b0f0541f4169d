package de.talnolor.utils;

import app.core.JourneyBoard;
import app.core.JourneyProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers over boards of journeys.
 */
public final class HafaslibUtils {
    private HafaslibUtils() {
    }

    /** The journeys of the board in board order. */
    public static List<JourneyProvider> entries(JourneyBoard board) {
        List<JourneyProvider> entries = new ArrayList<>(board.size());
        for (int i = 0; i < board.size(); i++) {
            entries.add(board.get(i));
        }
        return entries;
    }

    /** Whether the list holds no connection. */
    public static boolean isEmpty(app.core.ConnectionList list) {
        return list.getConnectionCount() == 0;
    }

    /** The connections of the list, in its order. */
    public static List<app.core.ConnectionData> connections(app.core.ConnectionList list) {
        return list.getConnections();
    }

    /** The sections of a connection in their order. */
    public static List<app.core.JourneyLeg> sections(app.core.Connection connection) {
        List<app.core.JourneyLeg> result = new java.util.ArrayList<>();
        for (int i = 0; i < connection.getSectionCount(); i++) {
            result.add(connection.getSection(i));
        }
        return result;
    }
}
