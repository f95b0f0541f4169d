package standin.booking;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the booking backend that BookingService reaches at DIMP_CLOUD_ENDPOINT_BOOKING. Every
 * call carries "Authorization: Bearer <user token>" of a user the account stand-in logged in; others
 * get 401. Routes: POST offer (a taxi offer for the point of sale, priced from operators.csv by the
 * ride's duration), POST order (an order of the offer, ORDER_CREATED), POST order/<no>/confirm (the
 * order becomes ORDER_COMPLETED and its booking is made), GET order/<no>/status, GET order/<no>,
 * GET order?page&pageSize&orderBy (the user's orders by creation time), GET usage/<no> (the taxi's
 * state, from the clock: BOOKED before the pick-up time, STARTED during the ride, FINISHED after).
 * Errors come as {errors: [{type, title}]}. The orders of a run are kept for the run.
 */
public final class BookingBackend {
    static final Map<String, String[]> operators = new HashMap<>();
    static final Map<String, JsonObject> offers = new HashMap<>();
    static final Map<String, JsonObject> orders = new LinkedHashMap<>();
    static int counter;

    private BookingBackend() {
    }

    public static void start(int port, String path) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/standin/booking/operators.csv"))) {
            if (!line.startsWith("#") && !line.isBlank()) {
                String[] field = line.split(",", -1);
                operators.put(field[0], field);
            }
        }
        HttpServer server = standin.StandIns.bind(port);
        server.createContext(path, exchange -> answer(exchange, path));
        server.start();
    }

    private static void answer(HttpExchange exchange, String base) throws IOException {
        int status = 200;
        JsonElement result;
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String user = auth != null && auth.startsWith("Bearer ") ? standin.account.AccountService.userOf(auth.substring(7)) : null;
        try {
            String[] route = exchange.getRequestURI().getPath().substring(base.length()).replaceFirst("^/+", "").split("/");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (BookingBackend.class) {
                if (user == null) {
                    throw new Failure(401, "UNAUTHORIZED", "Not logged in");
                }
                result = call(exchange.getRequestMethod(), route, exchange.getRequestURI(), body.isEmpty() ? null : JsonParser.parseString(body).getAsJsonObject(), user);
            }
        } catch (Failure failure) {
            status = failure.status;
            JsonObject error = new JsonObject();
            error.addProperty("type", failure.type);
            error.addProperty("title", failure.getMessage());
            JsonArray errors = new JsonArray();
            errors.add(error);
            JsonObject wrapper = new JsonObject();
            wrapper.add("errors", errors);
            result = wrapper;
        } catch (RuntimeException e) {
            status = 400;
            result = new JsonObject();
        }
        byte[] bytes = result.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JsonElement call(String method, String[] route, URI uri, JsonObject body, String user) {
        String what = method + " " + route[0] + (route.length > 2 ? "/" + route[2] : "");
        switch (what) {
            case "POST offer":
                return offer(body, user);
            case "POST order":
                return order(body, user);
            case "GET order":
                return route.length == 1 ? list(uri, user) : shown(orderOf(route[1], user));
            case "POST order/confirm":
                JsonObject order = orderOf(route[1], user);
                if ("ORDER_CREATED".equals(order.get("state").getAsString())) {
                    order.addProperty("state", "ORDER_COMPLETED");
                    JsonObject item = order.getAsJsonArray("items").get(0).getAsJsonObject();
                    JsonObject information = new JsonObject();
                    information.addProperty("orderId", order.get("orderNumber").getAsString());
                    information.addProperty("bookingId", "B" + order.get("orderNumber").getAsString());
                    JsonObject properties = new JsonObject();
                    properties.addProperty("customerUid", user.toUpperCase().replaceAll("[^A-Z0-9]", "").concat("-" + counter));
                    properties.addProperty("price", item.remove("price").getAsString());
                    information.add("properties", properties);
                    item.add("bookingInformation", information);
                }
                return new JsonObject();
            case "GET order/status":
                JsonObject state = new JsonObject();
                state.addProperty("status", orderOf(route[1], user).get("state").getAsString());
                return state;
            case "GET usage":
                return usage(orderOf(route[1], user));
            default:
                throw new Failure(404, "NOT_FOUND", what);
        }
    }

    static JsonObject offer(JsonObject request, String user) {
        String[] operator = operators.get(request.get("posId").getAsString());
        if (operator == null) {
            throw new Failure(404, "UNKNOWN_POS", "No operator at " + request.get("posId").getAsString());
        }
        JsonObject context = request.getAsJsonObject("context");
        int minutes = context.get("duration").getAsInt();
        JsonObject offer = new JsonObject();
        offer.addProperty("id", "OF" + (++counter));
        offer.addProperty("user", user);
        offer.addProperty("provider", operator[1]);
        offer.addProperty("productName", operator[2]);
        offer.addProperty("price", new BigDecimal(operator[3]).add(new BigDecimal(operator[4]).multiply(BigDecimal.valueOf(minutes))).toPlainString());
        offer.add("context", context);
        offers.put(offer.get("id").getAsString(), offer);
        JsonObject serviceOffer = new JsonObject();
        serviceOffer.addProperty("id", offer.get("id").getAsString());
        JsonArray serviceOffers = new JsonArray();
        serviceOffers.add(serviceOffer);
        JsonObject entry = new JsonObject();
        entry.add("serviceOffers", serviceOffers);
        JsonArray list = new JsonArray();
        list.add(entry);
        JsonObject result = new JsonObject();
        result.add("offers", list);
        return result;
    }

    static JsonObject order(JsonObject request, String user) {
        JsonArray items = new JsonArray();
        for (JsonElement element : request.getAsJsonArray("orderItems")) {
            JsonObject offer = offers.get(element.getAsJsonObject().get("offerId").getAsString());
            if (offer == null || !user.equals(offer.get("user").getAsString())) {
                throw new Failure(404, "UNKNOWN_OFFER", "No such offer");
            }
            JsonObject context = offer.getAsJsonObject("context");
            JsonObject properties = new JsonObject();
            properties.add("time", context.get("time"));
            properties.add("message", context.get("message"));
            properties.add("features", context.get("features"));
            JsonObject item = new JsonObject();
            JsonObject itemOffer = new JsonObject();
            itemOffer.add("productName", offer.get("productName"));
            itemOffer.add("provider", offer.get("provider"));
            itemOffer.add("properties", properties);
            item.add("offer", itemOffer);
            item.add("price", offer.get("price"));
            item.add("duration", context.get("duration"));
            items.add(item);
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderNumber", "O" + (++counter));
        order.addProperty("user", user);
        order.addProperty("state", "ORDER_CREATED");
        order.addProperty("createdAt", OffsetDateTime.now().toString());
        order.add("items", items);
        orders.put(order.get("orderNumber").getAsString(), order);
        JsonObject result = new JsonObject();
        result.add("orderNumber", order.get("orderNumber"));
        return result;
    }

    static JsonObject orderOf(String number, String user) {
        JsonObject order = orders.get(number);
        if (order == null || !user.equals(order.get("user").getAsString())) {
            throw new Failure(404, "UNKNOWN_ORDER", "No order " + number);
        }
        return order;
    }

    /** An order as the service shows it, less what it keeps for itself (its user, an offer's price and duration). */
    static JsonObject shown(JsonObject order) {
        JsonObject copy = order.deepCopy();
        copy.remove("user");
        for (JsonElement item : copy.getAsJsonArray("items")) {
            item.getAsJsonObject().remove("price");
            item.getAsJsonObject().remove("duration");
        }
        return copy;
    }

    static JsonObject list(URI uri, String user) {
        Map<String, String> query = new HashMap<>();
        for (String pair : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        int page = Integer.parseInt(query.getOrDefault("page", "0"));
        int pageSize = Integer.parseInt(query.getOrDefault("pageSize", "20"));
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject order : orders.values()) {
            if (user.equals(order.get("user").getAsString())) {
                own.add(order);
            }
        }
        Comparator<JsonObject> byTime = Comparator.comparing(order -> order.get("createdAt").getAsString());
        own.sort("DESC".equals(query.get("orderBy")) ? byTime.reversed() : byTime);
        JsonArray list = new JsonArray();
        for (int i = page * pageSize; i < Math.min(own.size(), (page + 1) * pageSize); i++) {
            list.add(shown(own.get(i)));
        }
        JsonObject result = new JsonObject();
        result.add("orders", list);
        result.addProperty("total", own.size());
        return result;
    }

    static JsonObject usage(JsonObject order) {
        JsonObject item = order.getAsJsonArray("items").get(0).getAsJsonObject();
        if (!item.has("bookingInformation")) {
            throw new Failure(404, "NOT_BOOKED", "Order " + order.get("orderNumber").getAsString() + " is not booked");
        }
        JsonObject information = item.getAsJsonObject("bookingInformation");
        OffsetDateTime pickup = OffsetDateTime.parse(item.getAsJsonObject("offer").getAsJsonObject("properties").get("time").getAsString());
        OffsetDateTime end = pickup.plusMinutes(item.get("duration").getAsInt());
        OffsetDateTime now = OffsetDateTime.now();
        String state = now.isBefore(pickup) ? "BOOKED" : now.isBefore(end) ? "STARTED" : "FINISHED";
        JsonObject properties = new JsonObject();
        properties.addProperty("status", state);
        properties.addProperty("detail", "BOOKED".equals(state) ? "Pick-up at " + pickup.toLocalTime() : null);
        JsonObject descriptor = new JsonObject();
        descriptor.add("properties", properties);
        JsonObject usage = new JsonObject();
        usage.add("createdAt", order.get("createdAt"));
        usage.addProperty("modifiedAt", now.toString());
        usage.add("orderId", information.get("orderId"));
        usage.add("bookingId", information.get("bookingId"));
        usage.add("customerUid", information.getAsJsonObject("properties").get("customerUid"));
        usage.add("provider", item.getAsJsonObject("offer").get("provider"));
        usage.add("operations", new JsonArray());
        usage.addProperty("stateTimestamp", ("BOOKED".equals(state) ? order.get("createdAt").getAsString() : "STARTED".equals(state) ? pickup.toString() : end.toString()));
        usage.addProperty("state", state);
        usage.add("descriptor", descriptor);
        return usage;
    }

    static final class Failure extends RuntimeException {
        final int status;
        final String type;

        Failure(int status, String type, String title) {
            super(title);
            this.status = status;
            this.type = type;
        }
    }
}
