package standin.hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

/**
 * LineMatch: the lines whose name or product name holds the input (any case), each with its product
 * and the two directions it runs in (the last stop of each way). No line matches: NO_MATCH.
 */
final class LineMatch implements HciMethod {
    @Override
    public JsonObject answer(JsonObject req, HciData data) {
        String input = HciData.string(req, "input");
        String text = input == null ? "" : input.trim().toLowerCase(Locale.ROOT);
        if (text.isEmpty()) {
            throw new Failure("PARAMETER", "no input");
        }
        HciData.Common common = new HciData.Common();
        JsonArray lineL = new JsonArray();
        for (HciData.Line line : data.lines.values()) {
            if (line.name.toLowerCase(Locale.ROOT).contains(text) || line.productName.toLowerCase(Locale.ROOT).contains(text)) {
                JsonObject found = new JsonObject();
                found.addProperty("lineId", line.name);
                found.addProperty("name", line.productName);
                found.addProperty("prodX", common.prod(line));
                JsonArray directions = new JsonArray();
                for (int direction = 0; direction < 2; direction++) {
                    List<HciData.Stop> stops = line.stops(direction);
                    directions.add(stops.get(stops.size() - 1).name);
                }
                found.add("dirTxtL", directions);
                lineL.add(found);
            }
        }
        if (lineL.isEmpty()) {
            throw new Failure("NO_MATCH", "no line matches " + input);
        }
        JsonObject res = new JsonObject();
        res.add("common", common.toJson());
        res.add("lineL", lineL);
        return res;
    }
}
