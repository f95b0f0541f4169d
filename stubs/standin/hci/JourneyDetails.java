package standin.hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * JourneyDetails: the trip that jid names (see {@link HciData.Trip#id()}) on date, with all its
 * stops and their times. A jid that names no trip of the timetable fails with PARAMETER.
 */
final class JourneyDetails implements HciMethod {
    @Override
    public JsonObject answer(JsonObject req, HciData data) {
        String jid = HciData.string(req, "jid");
        HciData.Trip trip = jid == null ? null : data.trip(jid);
        if (trip == null) {
            throw new Failure("PARAMETER", "unknown journey " + jid);
        }
        String date = HciData.string(req, "date");
        HciData.Common common = new HciData.Common();
        List<HciData.Stop> stops = trip.line.stops(trip.direction);
        JsonObject journey = new JsonObject();
        journey.addProperty("jid", jid);
        journey.addProperty("date", date);
        journey.addProperty("prodX", common.prod(trip.line));
        journey.addProperty("dirTxt", stops.get(stops.size() - 1).name);
        JsonArray stopL = new JsonArray();
        for (int i = 0; i < stops.size(); i++) {
            stopL.add(Planner.stop(trip, i, common, i > 0, i < stops.size() - 1));
        }
        journey.add("stopL", stopL);
        JsonObject res = new JsonObject();
        res.add("common", common.toJson());
        res.add("journey", journey);
        return res;
    }
}
