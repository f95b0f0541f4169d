package standin.hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * TripSearch: journeys from depLocL[0] to arrLocL[0] on outDate, leaving at or after outTime
 * (outFrwd true or missing) or arriving by it, numF / numB of them (5), each with a ctx of its own;
 * at most maxChg changes, minChgTime minutes (2) to change, on the product classes of a PROD
 * journey filter (jnyFltrL) only. outCtxScrB and outCtxScrF are the
 * scroll contexts that a later request sends as ctxScr for the earlier or later ones. An unknown
 * location fails with LOCATION, a search that finds nothing with H890. With getTariff and a trfReq,
 * each connection has its fares from the fare table (Fares). From or to a point that is no stop,
 * the trip is the taxi's, door to door (Taxi).
 */
final class TripSearch implements HciMethod {
    @Override
    public JsonObject answer(JsonObject req, HciData data) {
        HciData.Stop origin = Taxi.place(first(req, "depLocL"), data);
        HciData.Stop dest = Taxi.place(first(req, "arrLocL"), data);
        if (origin == null || dest == null) {
            throw new Failure("LOCATION", "unknown " + (origin == null ? "departure" : "arrival") + " location");
        }
        if (origin == dest) {
            throw new Failure("H895", "departure and arrival are the same");
        }
        String date = HciData.string(req, "outDate");
        Integer time = HciData.minutes(HciData.string(req, "outTime"));
        boolean forward = HciData.bool(req, "outFrwd", true);
        String scroll = HciData.string(req, "ctxScr");
        if (scroll != null) {
            String[] f = scroll.split("\\|");
            forward = f[0].equals("F");
            date = f[1];
            time = Integer.parseInt(f[2]);
        }
        if (date == null || date.length() != 8 || time == null) {
            throw new Failure("PARAMETER", "TripSearch needs outDate and outTime");
        }
        if (origin.extId == null || dest.extId == null) {
            return Taxi.answer(req, origin, dest, date, time, data);
        }
        int change = Math.max(0, HciData.integer(req, "minChgTime", 2));
        int maxChanges = HciData.integer(req, "maxChg", -1);
        int count = HciData.integer(req, forward ? "numF" : "numB", 5);
        int products = 0;
        if (req.has("jnyFltrL")) {
            for (var filter : req.getAsJsonArray("jnyFltrL")) {
                if ("PROD".equals(HciData.string(filter.getAsJsonObject(), "type"))) {
                    products |= Integer.parseInt(HciData.string(filter.getAsJsonObject(), "value"));
                }
            }
        }
        List<Planner.Journey> found = new ArrayList<>();
        int at = time;
        for (int tries = 0; found.size() < count && tries < 50; tries++) {
            Planner.Journey journey = forward ? Planner.earliest(data, origin, dest, at, change, products)
                    : Planner.latest(data, origin, dest, at, change, products);
            if (journey == null) {
                break;
            }
            if (maxChanges < 0 || journey.changes() <= maxChanges) {
                found.add(journey);
            }
            at = forward ? journey.dep() + 1 : journey.arr() - 1;
        }
        if (!forward) {
            Collections.reverse(found);
        }
        if (found.isEmpty()) {
            throw new Failure("H890", "no connections found");
        }
        HciData.Common common = new HciData.Common();
        JsonArray outConL = new JsonArray();
        for (Planner.Journey journey : found) {
            JsonObject con = Planner.connection(journey, date, "C-" + outConL.size(), common);
            if (HciData.bool(req, "getTariff", false)) {
                JsonObject fares = Fares.result(req, journey, data);
                if (fares != null) {
                    con.add("trfRes", fares);
                }
            }
            outConL.add(con);
        }
        JsonObject res = new JsonObject();
        res.add("common", common.toJson());
        res.add("outConL", outConL);
        res.addProperty("outCtxScrB", "B|" + date + "|" + (found.get(0).arr() - 1));
        res.addProperty("outCtxScrF", "F|" + date + "|" + (found.get(found.size() - 1).dep() + 1));
        return res;
    }

    private static JsonObject first(JsonObject req, String key) {
        JsonArray list = req.has(key) ? req.getAsJsonArray(key) : new JsonArray();
        return list.isEmpty() ? null : list.get(0).getAsJsonObject();
    }
}
