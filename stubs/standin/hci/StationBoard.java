package standin.hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * StationBoard: the trips that leave (type DEP) or reach (ARR) the stop stbLoc on date from time
 * on, within dur minutes (60), earliest first, at most maxJny (all) of them. A PROD filter of
 * jnyFltrL keeps the lines whose product class is in its bit mask. Each journey has its trip as
 * jid (see {@link HciData.Trip#id()}), its last (DEP) or first (ARR) stop as dirTxt and the stop
 * as stbStop. An unknown stop fails with LOCATION.
 */
final class StationBoard implements HciMethod {
    @Override
    public JsonObject answer(JsonObject req, HciData data) {
        HciData.Stop stop = data.stop(HciData.object(req, "stbLoc"));
        if (stop == null) {
            throw new Failure("LOCATION", "unknown station board location");
        }
        String date = HciData.string(req, "date");
        Integer time = HciData.minutes(HciData.string(req, "time"));
        if (date == null || date.length() != 8 || time == null) {
            throw new Failure("PARAMETER", "StationBoard needs date and time");
        }
        boolean departure = !"ARR".equals(HciData.string(req, "type"));
        int end = time + HciData.integer(req, "dur", 60);
        int max = HciData.integer(req, "maxJny", Integer.MAX_VALUE);
        int products = products(req);
        List<HciData.Ride> found = new ArrayList<>();
        for (HciData.Ride ride : data.rides) {
            int at = departure ? ride.dep() : ride.arr();
            if ((departure ? ride.from() : ride.to()) == stop && at >= time && at <= end && (products == 0 || (ride.trip.line.cls & products) != 0)) {
                found.add(ride);
            }
        }
        found.sort(Comparator.comparingInt(departure ? HciData.Ride::dep : HciData.Ride::arr));
        HciData.Common common = new HciData.Common();
        JsonArray jnyL = new JsonArray();
        for (HciData.Ride ride : found.subList(0, Math.min(max, found.size()))) {
            List<HciData.Stop> stops = ride.trip.line.stops(ride.trip.direction);
            JsonObject jny = new JsonObject();
            jny.addProperty("jid", ride.trip.id());
            jny.addProperty("date", date);
            jny.addProperty("prodX", common.prod(ride.trip.line));
            jny.addProperty("dirTxt", stops.get(departure ? stops.size() - 1 : 0).name);
            int index = departure ? ride.index : ride.index + 1;
            jny.add("stbStop", Planner.stop(ride.trip, index, common, !departure, departure));
            jnyL.add(jny);
        }
        JsonObject res = new JsonObject();
        res.add("common", common.toJson());
        res.addProperty("type", departure ? "DEP" : "ARR");
        res.add("jnyL", jnyL);
        return res;
    }

    /** The product classes that the PROD filters of jnyFltrL let through (0: no filter, all). */
    static int products(JsonObject req) {
        int products = 0;
        if (req.has("jnyFltrL")) {
            for (JsonElement filter : req.getAsJsonArray("jnyFltrL")) {
                if ("PROD".equals(HciData.string(filter.getAsJsonObject(), "type"))) {
                    products |= Integer.parseInt(HciData.string(filter.getAsJsonObject(), "value"));
                }
            }
        }
        return products;
    }
}
