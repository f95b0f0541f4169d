package app.core;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCILocationType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Helpers between the app model and HCI: dates "yyyyMMdd", times "HHmmss", locations, and reading HCI results. */
public final class TalnolorUtils {
    private TalnolorUtils() {
    }

    /** The day of the date as "yyyyMMdd" in the device's time zone; null stays null. */
    public static String toDate(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    /** The time of day of the date as "HHmmss" in the device's time zone; null stays null. */
    public static String toTime(Date date) {
        return date == null ? null : new SimpleDateFormat("HHmmss", Locale.US).format(date);
    }

    /** Same as {@link #toDate(Date)}; reconstruction requests name it so. */
    public static String formatDate(Date date) {
        return toDate(date);
    }

    /**
     * The app's location type codes (1 stop, 2 address, 3 POI, 4 coordinate, 8 home location,
     * 9 mobility provider) map to the HCI types; any other code, e.g. 98 for the current position,
     * is sent as a coordinate.
     */
    public static HCILocationType toHciLocationType(int type) {
        switch (type) {
            case 1:
                return HCILocationType.S;
            case 2:
                return HCILocationType.A;
            case 3:
                return HCILocationType.P;
            case 8:
                return HCILocationType.HL;
            case 9:
                return HCILocationType.MCP;
            default:
                return HCILocationType.C;
        }
    }

    /**
     * A location as HCI takes it: the server id as lid when known, type, name, the station number
     * as extId and the coordinates in micro-degrees. Null gives null.
     */
    public static HCILocation toHciLocation(Location location) {
        if (location == null) {
            return null;
        }
        HCILocation hci = new HCILocation();
        String remoteId = location.getRemoteId();
        if (remoteId != null && !remoteId.isEmpty()) {
            hci.setLid(remoteId);
        }
        hci.setType(toHciLocationType(location.getType()));
        hci.setName(location.getName());
        if (location.getStationNumber() > 0) {
            hci.setExtId(String.valueOf(location.getStationNumber()));
        }
        GeoPoint point = location.getGeoPoint();
        if (point != null) {
            HCICoord crd = new HCICoord();
            crd.setX(point.getLongitudeE6());
            crd.setY(point.getLatitudeE6());
            crd.setZ(location.getAltitude());
            hci.setCrd(crd);
        }
        return hci;
    }

    /**
     * The entry of an HCI reference index (locX, remX, icoX ...) in its common list; a null
     * index, a null list or an index outside the list gives null.
     */
    public static <T> T getOrNull(Integer index, java.util.List<T> list) {
        if (index == null || list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }
}
