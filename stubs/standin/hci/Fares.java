package standin.hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The fares of a trip (a connection's trfRes) from the fare table (fares.csv): the rows of the
 * travel class (jnyCl, 2) and kind of traveller (cType, ADULT) that the request's trfReq asks for,
 * each priced by the distance that the trip's rides cover. A request without trfReq gets none.
 */
final class Fares {
    private Fares() {
    }

    /** The trfRes of the journey, or null when the request asks for no fares. */
    static JsonObject result(JsonObject req, Planner.Journey journey, HciData data) {
        if (!req.has("trfReq") || !req.get("trfReq").isJsonObject()) {
            return null;
        }
        JsonObject trfReq = req.getAsJsonObject("trfReq");
        int travelClass = HciData.integer(trfReq, "jnyCl", 2);
        String customer = HciData.string(trfReq, "cType");
        if (customer == null) {
            customer = "ADULT";
        }
        double km = distanceKm(journey);
        JsonArray fareL = new JsonArray();
        for (HciData.Fare fare : data.fares) {
            if (fare.travelClass == travelClass && fare.customer.equals(customer)) {
                JsonObject f = new JsonObject();
                f.addProperty("name", fare.name);
                f.addProperty("prc", (int) Math.round((fare.base + fare.perKm * km) / 10.0) * 10);
                f.addProperty("cur", fare.currency);
                fareL.add(f);
            }
        }
        if (fareL.isEmpty()) {
            JsonObject res = new JsonObject();
            res.addProperty("statusCode", "NO_FARES");
            return res;
        }
        return fareSet(customer, fareL);
    }

    /** A trfRes with one fare set of the given fares. */
    static JsonObject fareSet(String desc, JsonArray fareL) {
        JsonObject set = new JsonObject();
        set.addProperty("desc", desc);
        set.add("fareL", fareL);
        JsonArray fareSetL = new JsonArray();
        fareSetL.add(set);
        JsonObject res = new JsonObject();
        res.addProperty("statusCode", "OK");
        res.add("fareSetL", fareSetL);
        return res;
    }

    /** The length of the trip's rides, stop to stop in straight lines. */
    static double distanceKm(Planner.Journey journey) {
        double km = 0;
        for (Planner.Leg leg : journey.legs) {
            List<HciData.Stop> stops = leg.trip.line.stops(leg.trip.direction);
            for (int i = leg.from; i < leg.to; i++) {
                km += distanceKm(stops.get(i), stops.get(i + 1));
            }
        }
        return km;
    }

    private static double distanceKm(HciData.Stop a, HciData.Stop b) {
        double lat1 = Math.toRadians(a.lat / 1e6);
        double lat2 = Math.toRadians(b.lat / 1e6);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians((b.lon - a.lon) / 1e6);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
