package standin.hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * LineDetails: the line that lineId names, with one journey each way (its first trip of the day),
 * every stop of it and the times. An unknown line fails with PARAMETER.
 */
final class LineDetails implements HciMethod {
    @Override
    public JsonObject answer(JsonObject req, HciData data) {
        String lineId = HciData.string(req, "lineId");
        HciData.Line line = lineId == null ? null : data.lines.get(lineId);
        if (line == null) {
            throw new Failure("PARAMETER", "unknown line " + lineId);
        }
        HciData.Common common = new HciData.Common();
        JsonObject found = new JsonObject();
        found.addProperty("lineId", line.name);
        found.addProperty("name", line.productName);
        found.addProperty("prodX", common.prod(line));
        JsonArray jnyL = new JsonArray();
        for (int direction = 0; direction < 2; direction++) {
            HciData.Trip trip = data.trip(line.name + "." + direction + "." + line.first);
            List<HciData.Stop> stops = line.stops(direction);
            JsonObject journey = new JsonObject();
            journey.addProperty("jid", trip.id());
            journey.addProperty("prodX", common.prod(line));
            journey.addProperty("dirTxt", stops.get(stops.size() - 1).name);
            JsonArray stopL = new JsonArray();
            for (int i = 0; i < stops.size(); i++) {
                stopL.add(Planner.stop(trip, i, common, i > 0, i < stops.size() - 1));
            }
            journey.add("stopL", stopL);
            jnyL.add(journey);
        }
        found.add("jnyL", jnyL);
        JsonObject res = new JsonObject();
        res.add("common", common.toJson());
        res.add("line", found);
        return res;
    }
}
