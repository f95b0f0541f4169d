package standin.hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * The taxi trip of a TripSearch from or to a point that is no stop (HCI stand-in): one TAXI section
 * door to door, leaving at the time asked for, its length and duration from the straight distance
 * and the taxi's speed (taxi.csv); its fare (trfRes), priced by that distance, carries the booking
 * (an XBOOK_CTX external content whose content is the taxi's point of sale).
 */
final class Taxi {
    private Taxi() {
    }

    /** A stop, or a point (a location with crd) as a stop without number; null for neither. */
    static HciData.Stop place(JsonObject location, HciData data) {
        HciData.Stop stop = data.stop(location);
        JsonObject crd = HciData.object(location, "crd");
        if (stop != null || crd == null) {
            return stop;
        }
        return new HciData.Stop(null, HciData.string(location, "name"), HciData.integer(crd, "y", 0), HciData.integer(crd, "x", 0));
    }

    static JsonObject answer(JsonObject req, HciData.Stop origin, HciData.Stop dest, String date, int time, HciData data) {
        String[] taxi = data.taxi;
        int metres = HciData.distance(origin.lat, origin.lon, dest.lat, dest.lon);
        int minutes = Math.max(1, (int) Math.round(metres / 1000.0 / Integer.parseInt(taxi[5]) * 60));
        HciData.Common common = new HciData.Common();
        JsonObject dep = new JsonObject();
        dep.addProperty("locX", common.loc(origin));
        dep.addProperty("dTimeS", HciData.time(time));
        JsonObject arr = new JsonObject();
        arr.addProperty("locX", common.loc(dest));
        arr.addProperty("aTimeS", HciData.time(time + minutes));
        JsonObject gis = new JsonObject();
        gis.addProperty("dist", metres);
        gis.addProperty("durS", HciData.time(minutes));
        JsonObject sec = new JsonObject();
        sec.addProperty("type", "TAXI");
        sec.add("dep", dep);
        sec.add("arr", arr);
        sec.add("gis", gis);
        JsonArray secL = new JsonArray();
        secL.add(sec);
        JsonObject con = new JsonObject();
        con.addProperty("cid", "C-0");
        con.addProperty("date", date);
        con.addProperty("dur", HciData.time(minutes));
        con.addProperty("chg", 0);
        con.add("dep", dep);
        con.add("arr", arr);
        con.add("secL", secL);
        if (HciData.bool(req, "getTariff", false)) {
            con.add("trfRes", fares(taxi, metres));
        }
        JsonArray outConL = new JsonArray();
        outConL.add(con);
        JsonObject res = new JsonObject();
        res.add("common", common.toJson());
        res.add("outConL", outConL);
        return res;
    }

    private static JsonObject fares(String[] taxi, int metres) {
        JsonObject booking = new JsonObject();
        booking.addProperty("type", "XBOOK_CTX");
        booking.addProperty("content", taxi[0]);
        JsonObject fare = new JsonObject();
        fare.addProperty("name", taxi[1]);
        fare.addProperty("prc", (int) Math.round((Integer.parseInt(taxi[2]) + Integer.parseInt(taxi[3]) * metres / 1000.0) / 10.0) * 10);
        fare.addProperty("cur", taxi[4]);
        fare.add("extCont", booking);
        JsonArray fareL = new JsonArray();
        fareL.add(fare);
        return Fares.fareSet(String.format(Locale.US, "%.1f km", metres / 1000.0), fareL);
    }
}
