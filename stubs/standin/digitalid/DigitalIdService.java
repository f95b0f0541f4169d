package standin.digitalid;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the UAE PASS digital-ID hub that the app reaches at DIMP_UAE_PASS_ID_URL. Its
 * authorize step (idshub/authorize) signs in the person that the run names with {@link #signIn}
 * and sends the browser back to the redirect URI with a code and the state it was given, or with
 * an error when nobody signs in or the client id is not the app's. Its token step
 * ({@link #redeem}, which the account service calls) takes a code once, for the redirect URI it
 * was issued for, and gives the digital ID's user id.
 */
public final class DigitalIdService {
    /** code -> {user id, redirect URI} */
    static final Map<String, String[]> codes = new HashMap<>();
    static String clientId;
    static String person;

    private DigitalIdService() {
    }

    public static void start(int port, String appClientId) throws IOException {
        clientId = appClientId;
        HttpServer server = standin.StandIns.bind(port);
        server.createContext("/idshub/authorize", DigitalIdService::authorize);
        server.start();
    }

    /** The person who signs in at the hub's page next, by their digital ID user id; null for nobody. */
    public static synchronized void signIn(String uaePassId) {
        if (DigitalIdService.class.getClassLoader() != ClassLoader.getSystemClassLoader()) {
            standin.StandIns.inSystem(DigitalIdService.class, "signIn", uaePassId);
            return;
        }
        person = uaePassId;
    }

    /** The user id that the code was issued for, once; null for an unknown or used code. */
    public static synchronized String redeem(String code, String redirectUri) {
        String[] issued = codes.remove(code);
        return issued != null && issued[1].equals(redirectUri) ? issued[0] : null;
    }

    private static synchronized void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        String redirectUri = query.get("redirect_uri");
        String result;
        if (person == null || !clientId.equals(query.get("client_id")) || !"code".equals(query.get("response_type"))) {
            result = "error=access_denied";
        } else {
            String code = UUID.randomUUID().toString();
            codes.put(code, new String[]{person, redirectUri});
            result = "code=" + code;
        }
        String state = URLEncoder.encode(String.valueOf(query.get("state")), StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Location", URI.create(redirectUri) + "?" + result + "&state=" + state);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }
}
