package standin.account;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the account cloud's data safe that the app reaches at DIMP_CLOUD_ENDPOINT: a POST
 * of a JSON CloudRequest (gzip-compressed when Content-Encoding says so) answered by a CloudResult.
 * It keeps one value per user and key for the run (dataSafeDepositReq, dataSafeLookUpReq), reached
 * with a user token that the account service issued, and ends a session on logoutReq. A status
 * other than 0 tells a refused request.
 */
public final class DataSafe {
    /** user id -> key -> value */
    static final Map<String, Map<String, String>> values = new HashMap<>();

    private DataSafe() {
    }

    public static void start(int port, String path) throws IOException {
        HttpServer server = standin.StandIns.bind(port);
        server.createContext(path, DataSafe::answer);
        server.start();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        JsonObject request = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject result = new JsonObject();
        synchronized (AccountService.class) {
            if (request.has("dataSafeLookUpReq")) {
                JsonObject lookUp = request.getAsJsonObject("dataSafeLookUpReq");
                String userId = owner(lookUp);
                JsonObject response = status(userId == null ? 1 : 0);
                if (userId != null) {
                    response.addProperty("dataSafeValue", values.getOrDefault(userId, new HashMap<>()).get(AccountService.string(lookUp, "dataSafeKey")));
                }
                result.add("dataSafeLookUpResp", response);
            } else if (request.has("dataSafeDepositReq")) {
                JsonObject deposit = request.getAsJsonObject("dataSafeDepositReq");
                String userId = owner(deposit);
                if (userId != null) {
                    values.computeIfAbsent(userId, u -> new HashMap<>())
                            .put(AccountService.string(deposit, "dataSafeKey"), AccountService.string(deposit, "dataSafeValue"));
                }
                result.add("dataSafeDepositResp", status(userId == null ? 1 : 0));
            } else if (request.has("logoutReq")) {
                String token = AccountService.string(request.getAsJsonObject("logoutReq"), "userToken");
                result.add("logoutResp", status(AccountService.tokens.remove(token) == null ? 1 : 0));
            }
        }
        byte[] body = result.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The user whose token the request carries, if its auth key names that user. */
    private static String owner(JsonObject request) {
        String userId = AccountService.tokens.get(AccountService.string(request, "userToken"));
        return userId != null && userId.equals(AccountService.string(request, "authKey")) ? userId : null;
    }

    private static JsonObject status(int status) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        return result;
    }
}
