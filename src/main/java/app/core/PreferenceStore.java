package app.core;

/**
 * Opens the app's named stores; each is a shared preferences file named "storage_" + name. The
 * application sets the factory when it starts.
 */
public final class PreferenceStore {
    public static ServiceFactory instance;

    public PreferenceStore() {
    }

    public static PreferenceStore2 getStore(String name) {
        if (instance == null) {
            instance = new ServiceFactory(ServiceFactory.KIND_PREFERENCES, AppContextHolder.appContext);
        }
        return instance.openStore(name);
    }

    public static PreferenceStore2 getMap(String name) {
        return getStore(name);
    }

    public static PreferenceStore2 getProperties(String name) {
        return getStore(name);
    }

    /**
     * A checksum of a connection from its legs (stop names and times); NORMAL also takes its day,
     * ANYDAY leaves the day out, so the same trip on another day has the same checksum.
     */
    public static String computeChecksum(Connection connection, de.talnolor.data.TalnolorDataTypes.ConnectionChecksumType type) {
        StringBuilder key = new StringBuilder();
        if (type == de.talnolor.data.TalnolorDataTypes.ConnectionChecksumType.NORMAL) {
            key.append(connection.getDate().toMillis());
        }
        for (int i = 0; i < connection.getSectionCount(); i++) {
            JourneyLeg leg = connection.getSection(i);
            if (leg == null) {
                continue;
            }
            key.append('|').append(leg.getOrigin().getLocation().getName()).append('@').append(leg.getOrigin().getDepartureTime())
                    .append('>').append(leg.getDestination().getLocation().getName()).append('@').append(leg.getDestination().getArrivalTime());
        }
        return Integer.toHexString(key.toString().hashCode());
    }

    /**
     * The stops between a section's first and last that its stop list shows: all of them with
     * showAll, else those where it stops (with a time).
     */
    public static int countStops(StopConnection section, boolean showAll) {
        int count = 0;
        for (int i = 1; i < section.getStopCount() - 1; i++) {
            de.talnolor.data.Stop stop = section.getStop(i);
            if (showAll || stop.getArrivalTime() >= 0 || stop.getDepartureTime() >= 0) {
                count++;
            }
        }
        return count;
    }

    /** Whether the connection's tariff has fare sets to show as an overview. */
    public static boolean hasTariffOverview(Connection connection) {
        Tariff tariff = connection.getTariff();
        return tariff != null && !tariff.getResult().getFareSetL().isEmpty();
    }
}
