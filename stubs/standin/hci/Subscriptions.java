package standin.hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The push subscriptions of the HCI stand-in, kept for the run per registered user:
 * SubscriptionUserCreate gives a new userId; SubscriptionCreate keeps the request's subscription
 * (conSubscr, intvlSubscr or rssSubscr with its other fields) under a new subscrId, status ACTIVE;
 * SubscriptionSearch lists the user's subscriptions (subscrL) and SubscriptionDetails one
 * (details), each with subscrId, status and, while paused, pauseLimit ("yyyyMMddHHmmss", the end
 * of the day it was paused); SubscriptionStatus sets status PAUSED (paused for the rest of the
 * day) or ACTIVE; SubscriptionDelete removes one. An unknown user or subscription fails with
 * NO_MATCH, a request without a userId with PARAMETER.
 */
final class Subscriptions {
    private static final Map<String, Map<String, JsonObject>> USERS = new LinkedHashMap<>();
    private static int lastId;

    private Subscriptions() {
    }

    private static synchronized Map<String, JsonObject> of(JsonObject req) {
        String userId = HciData.string(req, "userId");
        if (userId == null) {
            throw new HciMethod.Failure("PARAMETER", "no userId");
        }
        Map<String, JsonObject> subscriptions = USERS.get(userId);
        if (subscriptions == null) {
            throw new HciMethod.Failure("NO_MATCH", "unknown user " + userId);
        }
        return subscriptions;
    }

    private static JsonObject subscription(JsonObject req) {
        JsonObject subscription = of(req).get(HciData.string(req, "subscrId"));
        if (subscription == null) {
            throw new HciMethod.Failure("NO_MATCH", "unknown subscription " + HciData.string(req, "subscrId"));
        }
        return subscription;
    }

    static final class UserCreate implements HciMethod {
        @Override
        public JsonObject answer(JsonObject req, HciData data) {
            JsonObject res = new JsonObject();
            synchronized (Subscriptions.class) {
                String userId = "U" + ++lastId;
                USERS.put(userId, new LinkedHashMap<>());
                res.addProperty("userId", userId);
            }
            return res;
        }
    }

    static final class Create implements HciMethod {
        @Override
        public JsonObject answer(JsonObject req, HciData data) {
            Map<String, JsonObject> subscriptions = of(req);
            if (!req.has("conSubscr") && !req.has("intvlSubscr") && !req.has("rssSubscr")) {
                throw new Failure("PARAMETER", "no subscription");
            }
            JsonObject subscription = req.deepCopy();
            subscription.remove("userId");
            JsonObject res = new JsonObject();
            synchronized (Subscriptions.class) {
                String id = "S" + ++lastId;
                subscription.addProperty("subscrId", id);
                subscription.addProperty("status", "ACTIVE");
                subscriptions.put(id, subscription);
                res.addProperty("subscrId", id);
            }
            return res;
        }
    }

    static final class Search implements HciMethod {
        @Override
        public JsonObject answer(JsonObject req, HciData data) {
            JsonArray list = new JsonArray();
            for (JsonElement subscription : of(req).values()) {
                list.add(subscription);
            }
            JsonObject res = new JsonObject();
            res.add("subscrL", list);
            return res;
        }
    }

    static final class Details implements HciMethod {
        @Override
        public JsonObject answer(JsonObject req, HciData data) {
            JsonObject res = new JsonObject();
            res.add("details", subscription(req));
            return res;
        }
    }

    static final class Status implements HciMethod {
        @Override
        public JsonObject answer(JsonObject req, HciData data) {
            JsonObject subscription = subscription(req);
            String status = HciData.string(req, "status");
            if ("PAUSED".equals(status)) {
                subscription.addProperty("status", status);
                subscription.addProperty("pauseLimit", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "235959");
            } else if ("ACTIVE".equals(status)) {
                subscription.addProperty("status", status);
                subscription.remove("pauseLimit");
            } else {
                throw new Failure("PARAMETER", "status must be PAUSED or ACTIVE");
            }
            return new JsonObject();
        }
    }

    static final class Delete implements HciMethod {
        @Override
        public JsonObject answer(JsonObject req, HciData data) {
            subscription(req);
            of(req).remove(HciData.string(req, "subscrId"));
            return new JsonObject();
        }
    }
}
