package standin.hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * LocMatch: the stops whose name matches input.loc.name (a trailing "?" is a wildcard), best
 * first: the same name, then names that start with it, then a word that starts with it, then names
 * that hold it; at most input.maxLoc. No match is an empty list.
 */
final class LocMatch implements HciMethod {
    @Override
    public JsonObject answer(JsonObject req, HciData data) {
        JsonObject input = HciData.object(req, "input");
        String name = HciData.string(HciData.object(input, "loc"), "name");
        if (name == null) {
            throw new Failure("PARAMETER", "LocMatch needs input.loc.name");
        }
        String text = name.replace("?", "").trim().toLowerCase(Locale.ROOT);
        int max = HciData.integer(input, "maxLoc", 50);
        List<HciData.Stop> found = new ArrayList<>();
        for (HciData.Stop stop : data.stops.values()) {
            if (!text.isEmpty() && score(stop.name, text) < 4) {
                found.add(stop);
            }
        }
        found.sort(Comparator.comparingInt((HciData.Stop s) -> score(s.name, text)).thenComparing(s -> s.name));
        HciData.Common common = new HciData.Common();
        JsonArray locL = new JsonArray();
        for (HciData.Stop stop : found.subList(0, Math.min(max, found.size()))) {
            locL.add(HciData.location(stop, common));
        }
        JsonObject match = new JsonObject();
        match.addProperty("field", HciData.string(input, "field"));
        match.addProperty("state", found.isEmpty() ? "N" : "L");
        match.add("locL", locL);
        JsonObject res = new JsonObject();
        res.add("common", common.toJson());
        res.add("match", match);
        return res;
    }

    /** 0 the same name, 1 starts with the text, 2 a word starts with it, 3 holds it, 4 no match. */
    static int score(String name, String text) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.equals(text)) {
            return 0;
        }
        if (lower.startsWith(text)) {
            return 1;
        }
        if (lower.contains(" " + text)) {
            return 2;
        }
        return lower.contains(text) ? 3 : 4;
    }
}
