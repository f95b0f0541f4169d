package standin.account;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import standin.digitalid.DigitalIdService;

import java.io.IOException;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * Stand-in for the account service (the RTA user service) that the app reaches at
 * DIMP_URL_RTA_SERVICE. Every call is a POST to the base URL plus a path, the request as JSON in
 * the query parameters userData and otpData; the answer is JSON with a statusCode (0 for success)
 * and, on failure, an exception {errorCode, errorMessage} with the text from messages.properties.
 * It keeps the users that a run registers, their tokens and the one-time codes it issued. A code
 * goes out as a message to the e-mail address or mobile number, kept in an outbox that a run reads
 * as the user would read their mail or SMS ({@link #messagesTo}).
 */
public final class AccountService {
    /** validity of a one-time code in milliseconds */
    static final long OTP_VALID_FOR = 300000L;

    static final Map<String, JsonObject> users = new HashMap<>();
    static final Map<String, String> passwords = new HashMap<>();
    /** user token -> user id */
    static final Map<String, String> tokens = new HashMap<>();
    /** transaction reference -> issued code */
    static final Map<String, JsonObject> codes = new HashMap<>();
    /** the messages sent to each address, oldest first */
    static final Map<String, List<String>> outbox = new HashMap<>();
    static final Properties messages = new Properties();
    static final SecureRandom random = new SecureRandom();
    static String recaptchaKey;
    /** the countries of countries/<language>, one list for every language */
    static JsonArray countries;

    private AccountService() {
    }

    public static void start(int port, String path, String recaptchaSiteKey) throws IOException {
        try (InputStream in = new FileInputStream("stubs/standin/account/messages.properties")) {
            messages.load(in);
        }
        recaptchaKey = recaptchaSiteKey;
        try (InputStream in = new FileInputStream("stubs/standin/account/countries.json")) {
            countries = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        }
        HttpServer server = standin.StandIns.bind(port);
        server.createContext(path, exchange -> answer(exchange, path));
        server.start();
    }

    /** The messages that the service sent to an e-mail address or mobile number, oldest first. */
    public static synchronized List<String> messagesTo(String address) {
        if (AccountService.class.getClassLoader() != ClassLoader.getSystemClassLoader()) {
            @SuppressWarnings("unchecked")
            List<String> messages = (List<String>) standin.StandIns.inSystem(AccountService.class, "messagesTo", address);
            return messages;
        }
        return new ArrayList<>(outbox.getOrDefault(address, new ArrayList<>()));
    }

    /** The user whom a token of this run was given to, or null. */
    public static synchronized String userOf(String token) {
        return tokens.get(token);
    }

    private static void answer(HttpExchange exchange, String base) throws IOException {
        JsonElement result;
        try {
            String call = exchange.getRequestURI().getPath().substring(base.length());
            Map<String, String> query = query(exchange.getRequestURI());
            JsonObject userData = parse(query.get("userData"));
            JsonObject otpData = parse(query.get("otpData"));
            String recaptcha = exchange.getRequestHeaders().getFirst("X-HAFASCLOUD-RECAPTCHA-TOKEN");
            synchronized (AccountService.class) {
                result = call(call, userData, otpData, recaptcha);
            }
        } catch (RuntimeException e) {
            result = error("badRequest");
        }
        byte[] body = result.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JsonElement call(String call, JsonObject userData, JsonObject otpData, String recaptcha) {
        switch (call) {
            case "login":
                return login(string(userData, "userId"), string(userData, "password"));
            case "otp/send":
                return sendCode(otpData);
            case "user/exists":
                return status(users.containsKey(string(userData, "userId")) ? 101 : 0);
            case "user/create":
                return create(userData, otpData, recaptcha);
            case "user/password/reset":
                return resetPassword(userData, otpData);
            case "user/password/change":
                return changePassword(userData, otpData);
            case "user/otpupdate":
                return updateUser(userData, otpData);
            case "user/link/uaepass":
                return link(userData);
            case "user/login/uaepass":
                return loginWithDigitalId(string(userData, "authorizationCode"), string(userData, "redirectUri"));
            default:
                return call.startsWith("countries/") ? countries : error("unknownCall");
        }
    }

    static JsonObject login(String userId, String password) {
        JsonObject user = users.get(userId);
        if (user == null || !passwords.get(userId).equals(password)) {
            return error("wrongCredentials");
        }
        JsonObject result = status(0);
        result.addProperty("userToken", newToken(userId));
        result.add("user", user.deepCopy());
        return result;
    }

    static String newToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    /**
     * Issues a four-digit code for the method, sent to the mobile number if one is given, else
     * to the e-mail address, else to the user's own address of the kind asked for.
     */
    static JsonObject sendCode(JsonObject otpData) {
        String method = string(otpData, "methodName");
        String address = string(otpData, "mobileNumber") != null ? string(otpData, "mobileNumber") : string(otpData, "email");
        JsonObject user = users.get(string(otpData, "userId"));
        if (address == null && user != null) {
            // without an address the code goes to the user's own, by the kind of code asked for
            address = string(user, "mobile".equals(string(otpData, "preferredOtpType")) ? "mobileNumber" : "email");
        }
        if (method == null || address == null) {
            return error("noAddress");
        }
        String userToken = string(otpData, "userToken");
        if (!"createUser".equals(method) && !"resetPassword".equals(method) && !tokens.containsKey(userToken)) {
            return error("notLoggedIn");
        }
        String code = String.format("%04d", random.nextInt(10000));
        String transactionRef = UUID.randomUUID().toString();
        JsonObject issued = new JsonObject();
        issued.addProperty("code", code);
        issued.addProperty("method", method);
        issued.addProperty("address", address);
        issued.addProperty("userId", string(otpData, "userId"));
        issued.addProperty("expires", System.currentTimeMillis() + OTP_VALID_FOR);
        codes.put(transactionRef, issued);
        outbox.computeIfAbsent(address, a -> new ArrayList<>()).add(String.format(messages.getProperty("code"), code));
        JsonObject data = new JsonObject();
        data.addProperty("transactionRef", transactionRef);
        data.addProperty("validFor", OTP_VALID_FOR);
        data.addProperty("remainingAttemptsInCurrentOtpCycle", 3);
        data.addProperty("remainingTimeInCurrentOtpCycle", OTP_VALID_FOR);
        data.addProperty("lockOutDurationUntilNextOtpCycle", 0);
        JsonObject result = status(0);
        result.add("otpData", data);
        return result;
    }

    /**
     * The code of otpData, checked against the one issued under its transaction reference for the
     * method; a code is used once. Returns the address it went to, or null.
     */
    static String checkCode(JsonObject otpData, String method) {
        JsonObject issued = codes.get(string(otpData, "transactionRef"));
        if (issued == null || !method.equals(string(otpData, "methodName"))
                || !issued.get("method").getAsString().equals(method)
                || !issued.get("code").getAsString().equals(string(otpData, "otp"))
                || issued.get("expires").getAsLong() < System.currentTimeMillis()) {
            return null;
        }
        codes.remove(string(otpData, "transactionRef"));
        return issued.get("address").getAsString();
    }

    static JsonObject create(JsonObject userData, JsonObject otpData, String recaptcha) {
        if (recaptcha == null || recaptchaKey == null || !recaptcha.startsWith(recaptchaKey + ".")) {
            return error("recaptcha");
        }
        String userId = string(userData, "userId");
        String email = string(userData, "email");
        if (email == null || !email.equals(checkCode(otpData, "createUser"))) {
            return error("wrongCode");
        }
        if (userId == null || users.containsKey(userId)) {
            return error("userExists");
        }
        if (string(userData, "password") == null || string(userData, "password").length() < 8) {
            return error("weakPassword");
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("email", email);
        user.addProperty("emailVerified", true);
        user.addProperty("mobileNumber", string(userData, "mobileNumber"));
        user.addProperty("mobileVerified", false);
        user.addProperty("firstName", string(userData, "firstName"));
        user.addProperty("lastName", string(userData, "lastName"));
        user.addProperty("preferredLanguage", string(userData, "preferredLanguage"));
        user.addProperty("preferredCommunication", string(userData, "preferredCommunication"));
        user.addProperty("title", number(string(userData, "title")));
        user.addProperty("nationality", number(string(userData, "nationality")));
        users.put(userId, user);
        passwords.put(userId, string(userData, "password"));
        return status(0);
    }

    static JsonObject resetPassword(JsonObject userData, JsonObject otpData) {
        JsonObject user = users.get(string(userData, "userId"));
        String address = checkCode(otpData, "resetPassword");
        if (user == null || address == null || !(address.equals(string(user, "email")) || address.equals(string(user, "mobileNumber")))) {
            return error("wrongCode");
        }
        return setPassword(string(userData, "userId"), userData);
    }

    static JsonObject changePassword(JsonObject userData, JsonObject otpData) {
        String userId = tokens.get(string(userData, "userToken"));
        if (userId == null || !userId.equals(string(userData, "userId"))) {
            return error("notLoggedIn");
        }
        if (!passwords.get(userId).equals(string(userData, "currentPassword"))) {
            return error("wrongCredentials");
        }
        if (checkCode(otpData, "changePassword") == null) {
            return error("wrongCode");
        }
        return setPassword(userId, userData);
    }

    static JsonObject setPassword(String userId, JsonObject userData) {
        String password = string(userData, "newPassword");
        if (password == null || !password.equals(string(userData, "passwordConfirmation"))) {
            return error("passwordsDiffer");
        }
        if (password.length() < 8) {
            return error("weakPassword");
        }
        passwords.put(userId, password);
        return status(0);
    }

    /** Takes the user's fields that the update names; a changed mobile number is confirmed by the code. */
    static JsonObject updateUser(JsonObject userData, JsonObject otpData) {
        String userId = tokens.get(string(userData, "userToken"));
        if (userId == null || !userId.equals(string(userData, "userId"))) {
            return error("notLoggedIn");
        }
        String address = checkCode(otpData, "updateMobile");
        if (address == null || !address.equals(string(userData, "mobileNumber"))) {
            return error("wrongCode");
        }
        JsonObject user = users.get(userId);
        for (Map.Entry<String, JsonElement> field : userData.entrySet()) {
            if (!field.getKey().equals("userToken") && user.has(field.getKey())) {
                user.add(field.getKey(), field.getValue());
            }
        }
        return status(0);
    }

    static JsonObject link(JsonObject userData) {
        String userId = tokens.get(string(userData, "userToken"));
        if (userId == null || !userId.equals(string(userData, "userId")) || string(userData, "uaepassId") == null) {
            return error("notLoggedIn");
        }
        users.get(userId).addProperty("uaepassId", string(userData, "uaepassId"));
        return status(0);
    }

    /**
     * The login with a code of the digital-ID service: the account linked to the digital ID, or,
     * when none is, a refusal that names the digital ID's user id for the link.
     */
    static JsonObject loginWithDigitalId(String code, String redirectUri) {
        String uaePassId = code == null ? null : DigitalIdService.redeem(code, redirectUri);
        if (uaePassId == null) {
            return error("wrongCode");
        }
        String userId = linkedUser(uaePassId);
        JsonObject digitalId = new JsonObject();
        digitalId.addProperty("uuid", uaePassId);
        JsonObject user = new JsonObject();
        user.add("uaePassUserData", digitalId);
        JsonObject result = userId == null ? error("notLinked") : status(0);
        if (userId != null) {
            user.add("rtaUserData", users.get(userId).deepCopy());
            user.addProperty("userToken", newToken(userId));
        }
        result.add("user", user);
        return result;
    }

    /** The user linked to an ID of the digital-ID service, or null. */
    static String linkedUser(String uaePassId) {
        for (Map.Entry<String, JsonObject> user : users.entrySet()) {
            if (uaePassId.equals(string(user.getValue(), "uaepassId"))) {
                return user.getKey();
            }
        }
        return null;
    }

    static JsonObject status(int statusCode) {
        JsonObject result = new JsonObject();
        result.addProperty("statusCode", statusCode);
        return result;
    }

    static JsonObject error(String errorCode) {
        JsonObject exception = new JsonObject();
        exception.addProperty("errorCode", errorCode);
        exception.addProperty("errorMessage", messages.getProperty(errorCode));
        JsonObject result = status(100);
        result.add("exception", exception);
        return result;
    }

    static String string(JsonObject object, String name) {
        return object == null || !object.has(name) || object.get(name).isJsonNull() ? null : object.get(name).getAsString();
    }

    static Integer number(String value) {
        try {
            return value == null ? null : Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static JsonObject parse(String json) {
        return json == null ? null : JsonParser.parseString(json).getAsJsonObject();
    }

    static Map<String, String> query(URI uri) {
        Map<String, String> values = new HashMap<>();
        String raw = uri.getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }
}
