package standin.hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * LocGeoPos: the stops within ring.maxDist metres of ring.cCrd (or of centerCrd, 1000 m), or in
 * rect (llCrd to urCrd), nearest first with their dist; a PROD filter keeps the stops served by
 * one of its product classes. No stops when getStops is false; at most maxLoc.
 */
final class LocGeoPos implements HciMethod {
    @Override
    public JsonObject answer(JsonObject req, HciData data) {
        JsonObject ring = HciData.object(req, "ring");
        JsonObject rect = HciData.object(req, "rect");
        JsonObject center = ring != null ? HciData.object(ring, "cCrd") : HciData.object(req, "centerCrd");
        int maxDist = ring != null ? HciData.integer(ring, "maxDist", 1000) : 1000;
        if (center == null && rect == null) {
            throw new Failure("PARAMETER", "LocGeoPos needs a ring, a centre or a rect");
        }
        int products = 0;
        if (req.has("locFltrL")) {
            for (var filter : req.getAsJsonArray("locFltrL")) {
                JsonObject f = filter.getAsJsonObject();
                if ("PROD".equals(HciData.string(f, "type"))) {
                    products |= Integer.parseInt(HciData.string(f, "value"));
                }
            }
        }
        List<HciData.Stop> found = new ArrayList<>();
        List<Integer> distances = new ArrayList<>();
        if (HciData.bool(req, "getStops", true)) {
            for (HciData.Stop stop : data.stops.values()) {
                if (products != 0 && (stop.productClasses() & products) == 0) {
                    continue;
                }
                if (center != null) {
                    int dist = HciData.distance(center.get("y").getAsInt(), center.get("x").getAsInt(), stop.lat, stop.lon);
                    if (dist <= maxDist) {
                        found.add(stop);
                        distances.add(dist);
                    }
                } else if (inside(rect, stop)) {
                    found.add(stop);
                    distances.add(0);
                }
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            order.add(i);
        }
        order.sort(Comparator.comparingInt(distances::get));
        int max = HciData.integer(req, "maxLoc", order.size());
        HciData.Common common = new HciData.Common();
        JsonArray locL = new JsonArray();
        for (int i : order.subList(0, Math.min(max, order.size()))) {
            JsonObject loc = HciData.location(found.get(i), common);
            if (center != null) {
                loc.addProperty("dist", distances.get(i));
            }
            locL.add(loc);
        }
        JsonObject res = new JsonObject();
        res.add("common", common.toJson());
        res.add("locL", locL);
        return res;
    }

    private static boolean inside(JsonObject rect, HciData.Stop stop) {
        JsonObject ll = HciData.object(rect, "llCrd");
        JsonObject ur = HciData.object(rect, "urCrd");
        return stop.lat >= ll.get("y").getAsInt() && stop.lat <= ur.get("y").getAsInt()
                && stop.lon >= ll.get("x").getAsInt() && stop.lon <= ur.get("x").getAsInt();
    }
}
