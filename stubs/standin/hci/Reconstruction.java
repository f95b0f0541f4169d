package standin.hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reconstruction: the connection of each outReconL[i].ctx again, as TripSearch gave it. A ctx
 * that names no journey fails with PARAMETER; there are no stored connections (storageId).
 * With a trfReq, each connection has its fares from the fare table (Fares).
 */
final class Reconstruction implements HciMethod {
    @Override
    public JsonObject answer(JsonObject req, HciData data) {
        if (!req.has("outReconL") || req.getAsJsonArray("outReconL").isEmpty()) {
            throw new Failure("PARAMETER", "Reconstruction needs outReconL");
        }
        HciData.Common common = new HciData.Common();
        JsonArray outConL = new JsonArray();
        for (JsonElement element : req.getAsJsonArray("outReconL")) {
            String ctx = HciData.string(element.getAsJsonObject(), "ctx");
            Planner.Journey journey = ctx == null ? null : Planner.fromCtx(data, ctx);
            if (journey == null) {
                throw new Failure("PARAMETER", "unknown ctx " + ctx);
            }
            JsonObject con = Planner.connection(journey, ctx.substring(0, ctx.indexOf('$')), "C-" + outConL.size(), common);
            JsonObject fares = Fares.result(req, journey, data);
            if (fares != null) {
                con.add("trfRes", fares);
            }
            outConL.add(con);
        }
        JsonObject res = new JsonObject();
        res.add("common", common.toJson());
        res.add("outConL", outConL);
        return res;
    }
}
