package standin.hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * LocDetails: each location of locL as the stop it names, with the products of the lines that
 * stop there, keeping its eteId. A location that names no stop fails with LOCATION.
 */
final class LocDetails implements HciMethod {
    @Override
    public JsonObject answer(JsonObject req, HciData data) {
        if (!req.has("locL") || req.getAsJsonArray("locL").isEmpty()) {
            throw new Failure("PARAMETER", "LocDetails needs locL");
        }
        HciData.Common common = new HciData.Common();
        JsonArray locL = new JsonArray();
        for (JsonElement element : req.getAsJsonArray("locL")) {
            HciData.Stop stop = data.stop(element.getAsJsonObject());
            if (stop == null) {
                throw new Failure("LOCATION", "unknown location " + element);
            }
            JsonObject loc = HciData.location(stop, common);
            String eteId = HciData.string(element.getAsJsonObject(), "eteId");
            if (eteId != null) {
                loc.addProperty("eteId", eteId);
            }
            locL.add(loc);
        }
        JsonObject res = new JsonObject();
        res.add("common", common.toJson());
        res.add("locL", locL);
        return res;
    }
}
