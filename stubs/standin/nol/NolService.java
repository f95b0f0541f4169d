package standin.nol;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NOL card balance service that the app reaches at DIMP_URL_NOL_BALANCE (NolClient):
 * JSON POSTs to base + /cardKey ({tagID} gives {cardKey: {cardID, cardGenNumber}}) and base + /balance
 * ({cardKey: {cardID}} gives {balance}). The cards and their first balances come from cards.csv;
 * base + /topup ({cardKey: {cardID}, amount}), which the payment service calls after a payment,
 * raises a card's balance for the run. An unknown tag or card is answered 404.
 */
public final class NolService {
    /** tag id -> card id */
    static final Map<String, String> cardOfTag = new HashMap<>();
    static final Map<String, Integer> generation = new HashMap<>();
    /** card id -> balance */
    static final Map<String, BigDecimal> balances = new HashMap<>();

    private NolService() {
    }

    public static void start(int port, String path) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/standin/nol/cards.csv"))) {
            if (line.startsWith("#") || line.isBlank()) {
                continue;
            }
            String[] field = line.split(",");
            cardOfTag.put(field[0], field[1]);
            generation.put(field[1], Integer.parseInt(field[2]));
            balances.put(field[1], new BigDecimal(field[3]));
        }
        HttpServer server = standin.StandIns.bind(port);
        server.createContext(path, NolService::answer);
        server.start();
    }

    /** Raises the card's balance as a payment of the amount does; the new balance, or null for an unknown card. */
    public static synchronized BigDecimal topUp(String cardId, BigDecimal amount) {
        return balances.computeIfPresent(cardId, (card, balance) -> balance.add(amount));
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestURI().getPath();
        route = route.substring(route.lastIndexOf('/'));
        JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject result = new JsonObject();
        synchronized (NolService.class) {
            if ("/cardKey".equals(route)) {
                String card = cardOfTag.get(request.get("tagID").getAsString());
                if (card != null) {
                    JsonObject key = new JsonObject();
                    key.addProperty("cardID", card);
                    key.addProperty("cardGenNumber", generation.get(card));
                    result.add("cardKey", key);
                }
            } else if ("/balance".equals(route) || "/topup".equals(route)) {
                String card = request.getAsJsonObject("cardKey").get("cardID").getAsString();
                BigDecimal balance = "/topup".equals(route) ? topUp(card, request.get("amount").getAsBigDecimal()) : balances.get(card);
                if (balance != null) {
                    result.addProperty("balance", balance);
                }
            }
        }
        byte[] body = result.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(result.size() == 0 ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
