package standin.hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandIns;

/**
 * Stand-in for the journey planner's HCI backend (the server at HCI_SERVER_URL). It takes the
 * app's JSON envelope {ver, lang, auth, client, svcReqL:[{cfg, meth, req}]} by POST and answers
 * {ver, lang, err, svcResL:[{meth, err, errTxt, res}]}: each frame is computed by the class
 * registered for its meth from the request and the data beside this file (stops.csv, lines.txt).
 * An unknown meth gets the frame error METHOD_NA, a request a method can't take PARAMETER (or the
 * method's own code), and a body that is no envelope the answer's error PARSE.
 */
public final class HciStandIn {
    /** The methods this stand-in answers, by meth: a new method is its class and one line here. */
    static final Map<String, HciMethod> METHODS = new LinkedHashMap<>();

    static {
        METHODS.put("LocMatch", new LocMatch());
        METHODS.put("LocGeoPos", new LocGeoPos());
        METHODS.put("LocDetails", new LocDetails());
        METHODS.put("TripSearch", new TripSearch());
        METHODS.put("Reconstruction", new Reconstruction());
        METHODS.put("StationBoard", new StationBoard());
        METHODS.put("JourneyDetails", new JourneyDetails());
        METHODS.put("EventSearch", new EventSearch());
        METHODS.put("LineMatch", new LineMatch());
        METHODS.put("LineDetails", new LineDetails());
    }

    private HciStandIn() {
    }

    /** Serves the envelope on every path of the port of HCI_SERVER_URL. */
    public static void start() throws IOException {
        HciData data = HciData.load(Paths.get("stubs/standin/hci"));
        HttpServer server = StandIns.bind(StandIns.port("HCI_SERVER_URL"));
        server.createContext("/", exchange -> handle(exchange, data));
        server.start();
    }

    private static void handle(HttpExchange exchange, HciData data) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        byte[] answer = answer(body, data).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    static JsonObject answer(String body, HciData data) {
        JsonObject result = new JsonObject();
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
            if (!request.has("svcReqL") || !request.get("svcReqL").isJsonArray()) {
                throw new IllegalStateException("no svcReqL");
            }
        } catch (RuntimeException e) {
            result.addProperty("err", "PARSE");
            result.addProperty("errTxt", "no HCI request: " + e.getMessage());
            return result;
        }
        for (String key : new String[]{"ver", "lang"}) {
            if (request.has(key)) {
                result.add(key, request.get(key));
            }
        }
        result.addProperty("err", "OK");
        JsonArray frames = new JsonArray();
        for (JsonElement frame : request.getAsJsonArray("svcReqL")) {
            frames.add(answerFrame(frame.getAsJsonObject(), data));
        }
        result.add("svcResL", frames);
        return result;
    }

    private static JsonObject answerFrame(JsonObject frame, HciData data) {
        JsonObject out = new JsonObject();
        String meth = HciData.string(frame, "meth");
        out.addProperty("meth", meth);
        HciMethod method = meth == null ? null : METHODS.get(meth);
        if (method == null) {
            out.addProperty("err", "METHOD_NA");
            out.addProperty("errTxt", "unknown method " + meth);
            return out;
        }
        try {
            JsonObject req = frame.has("req") && frame.get("req").isJsonObject() ? frame.getAsJsonObject("req") : new JsonObject();
            JsonObject res = method.answer(req, data);
            out.addProperty("err", "OK");
            out.add("res", res);
        } catch (HciMethod.Failure e) {
            out.addProperty("err", e.code);
            out.addProperty("errTxt", e.getMessage());
        } catch (RuntimeException e) {
            out.addProperty("err", "PARAMETER");
            out.addProperty("errTxt", "bad request: " + e);
        }
        return out;
    }
}
