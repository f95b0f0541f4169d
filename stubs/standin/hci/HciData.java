package standin.hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The data of the HCI stand-in: the stops (stops.csv), the lines with their stops and their day's
 * trips (lines.txt), and the rides between two neighbouring stops that the trips make on the day
 * asked for and the next one. The methods compute their answers from these.
 */
public final class HciData {
    /** A stop, coordinates in micro-degrees. */
    public static final class Stop {
        public final String extId;
        public final String name;
        public final int lat;
        public final int lon;
        final List<Line> lines = new ArrayList<>();

        Stop(String extId, String name, int lat, int lon) {
            this.extId = extId;
            this.name = name;
            this.lat = lat;
            this.lon = lon;
        }

        /** The classes of the lines that stop here, or-ed. */
        public int productClasses() {
            int cls = 0;
            for (Line line : lines) {
                cls |= line.cls;
            }
            return cls;
        }
    }

    /** A line: its stops with the minutes from its first stop, and when its trips leave. */
    public static final class Line {
        public final String name;
        public final String productName;
        public final int cls;
        public final String category;
        public final List<Stop> stops = new ArrayList<>();
        public final List<Integer> minutes = new ArrayList<>();
        public final int first;
        public final int last;
        public final int every;

        Line(String name, String productName, int cls, String category, int first, int last, int every) {
            this.name = name;
            this.productName = productName;
            this.cls = cls;
            this.category = category;
            this.first = first;
            this.last = last;
            this.every = every;
        }

        /** The stops of a direction (0 as listed, 1 the way back). */
        public List<Stop> stops(int direction) {
            List<Stop> list = new ArrayList<>(stops);
            if (direction == 1) {
                Collections.reverse(list);
            }
            return list;
        }

        /** Minutes from the start of a trip of the direction to its stop at index. */
        public int offset(int direction, int index) {
            if (direction == 0) {
                return minutes.get(index);
            }
            int total = minutes.get(minutes.size() - 1);
            return total - minutes.get(minutes.size() - 1 - index);
        }
    }

    /** One trip of a line: direction and start (minutes from midnight of the day searched). */
    public static final class Trip {
        public final Line line;
        public final int direction;
        public final int start;

        Trip(Line line, int direction, int start) {
            this.line = line;
            this.direction = direction;
            this.start = start;
        }

        public Stop stop(int index) {
            return line.stops(direction).get(index);
        }

        public int time(int index) {
            return start + line.offset(direction, index);
        }

        public String id() {
            return line.name + "." + direction + "." + start;
        }
    }

    /** A trip's ride from the stop at index to the next one. */
    public static final class Ride {
        public final Trip trip;
        public final int index;

        Ride(Trip trip, int index) {
            this.trip = trip;
            this.index = index;
        }

        public Stop from() {
            return trip.stop(index);
        }

        public Stop to() {
            return trip.stop(index + 1);
        }

        public int dep() {
            return trip.time(index);
        }

        public int arr() {
            return trip.time(index + 1);
        }
    }

    /** A row of the fare table (fares.csv). */
    public static final class Fare {
        public final int travelClass;
        public final String customer;
        public final String name;
        public final int base;
        public final int perKm;
        public final String currency;

        Fare(String[] f) {
            travelClass = Integer.parseInt(f[0]);
            customer = f[1];
            name = f[2];
            base = Integer.parseInt(f[3]);
            perKm = Integer.parseInt(f[4]);
            currency = f[5];
        }
    }

    public final Map<String, Stop> stops = new LinkedHashMap<>();
    public final List<Fare> fares = new ArrayList<>();
    /** The taxi (taxi.csv). */
    public String[] taxi;
    public final Map<String, Line> lines = new LinkedHashMap<>();
    /** The rides of the day and the next, by departure. */
    public final List<Ride> rides = new ArrayList<>();

    static HciData load(Path folder) throws IOException {
        HciData data = new HciData();
        for (String row : rows(folder.resolve("stops.csv"))) {
            String[] f = row.split(";");
            data.stops.put(f[0], new Stop(f[0], f[1], micro(f[2]), micro(f[3])));
        }
        for (String row : rows(folder.resolve("lines.txt"))) {
            String[] f = row.split(";");
            Line line = new Line(f[0], f[1], Integer.parseInt(f[2]), f[3], clock(f[5]), clock(f[6]), Integer.parseInt(f[7]));
            for (String stop : f[4].trim().split("\\s+")) {
                String[] s = stop.split("\\+");
                Stop known = data.stops.get(s[0]);
                line.stops.add(known);
                line.minutes.add(Integer.parseInt(s[1]));
                known.lines.add(line);
            }
            data.lines.put(line.name, line);
        }
        for (String row : rows(folder.resolve("fares.csv"))) {
            data.fares.add(new Fare(row.split(";")));
        }
        data.taxi = rows(folder.resolve("taxi.csv")).get(0).split(";");
        for (int day = 0; day < 2; day++) {
            for (Line line : data.lines.values()) {
                for (int direction = 0; direction < 2; direction++) {
                    for (int start = line.first; start <= line.last; start += line.every) {
                        Trip trip = new Trip(line, direction, day * 1440 + start);
                        for (int i = 0; i + 1 < line.stops.size(); i++) {
                            data.rides.add(new Ride(trip, i));
                        }
                    }
                }
            }
        }
        data.rides.sort(Comparator.comparingInt(Ride::dep));
        return data;
    }

    private static List<String> rows(Path file) throws IOException {
        List<String> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.trim());
            }
        }
        return rows;
    }

    private static int micro(String degrees) {
        return (int) Math.round(Double.parseDouble(degrees) * 1e6);
    }

    private static int clock(String hhmm) {
        String[] f = hhmm.split(":");
        return Integer.parseInt(f[0]) * 60 + Integer.parseInt(f[1]);
    }

    /** The trip with the id that {@link Trip#id()} gave, or null. */
    public Trip trip(String id) {
        String[] f = id.split("\\.");
        Line line = lines.get(f[0]);
        if (line == null || f.length != 3) {
            return null;
        }
        int direction = Integer.parseInt(f[1]);
        int start = Integer.parseInt(f[2]);
        int minute = start % 1440;
        if (direction < 0 || direction > 1 || minute < line.first || minute > line.last || (minute - line.first) % line.every != 0) {
            return null;
        }
        return new Trip(line, direction, start);
    }

    /**
     * The stop an HCI location names: by its station number (extId), the L= part of its lid, or its
     * exact name. Null if it names none.
     */
    public Stop stop(JsonObject location) {
        if (location == null) {
            return null;
        }
        String extId = string(location, "extId");
        if (extId != null && stops.containsKey(extId)) {
            return stops.get(extId);
        }
        String lid = string(location, "lid");
        if (lid != null) {
            for (String part : lid.split("@")) {
                if (part.startsWith("L=") && stops.containsKey(part.substring(2))) {
                    return stops.get(part.substring(2));
                }
            }
        }
        String name = string(location, "name");
        for (Stop stop : stops.values()) {
            if (stop.name.equalsIgnoreCase(name)) {
                return stop;
            }
        }
        return null;
    }

    /** Distance in metres between two points in micro-degrees. */
    public static int distance(int lat1, int lon1, int lat2, int lon2) {
        double p1 = Math.toRadians(lat1 / 1e6);
        double p2 = Math.toRadians(lat2 / 1e6);
        double dp = p2 - p1;
        double dl = Math.toRadians((lon2 - lon1) / 1e6);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    /**
     * The lists that a result's references (locX, prodX) point into: each stop and line enters
     * once, in the order they are first referred to.
     */
    public static final class Common {
        private final Map<Stop, Integer> locs = new LinkedHashMap<>();
        private final Map<Line, Integer> prods = new LinkedHashMap<>();
        private final JsonArray locL = new JsonArray();
        private final JsonArray prodL = new JsonArray();

        public int loc(Stop stop) {
            Integer index = locs.get(stop);
            if (index == null) {
                index = locL.size();
                locs.put(stop, index);
                locL.add(location(stop, this));
            }
            return index;
        }

        public int prod(Line line) {
            Integer index = prods.get(line);
            if (index == null) {
                index = prodL.size();
                prods.put(line, index);
                JsonObject product = new JsonObject();
                product.addProperty("name", line.productName);
                product.addProperty("nameS", line.name);
                product.addProperty("line", line.name);
                product.addProperty("lineId", line.name);
                product.addProperty("cls", line.cls);
                JsonObject context = new JsonObject();
                context.addProperty("name", line.productName);
                context.addProperty("num", line.name);
                context.addProperty("lineId", line.name);
                context.addProperty("catOut", line.category);
                context.addProperty("catOutS", line.category);
                context.addProperty("catOutL", line.category);
                context.addProperty("catCode", Integer.toString(Integer.numberOfTrailingZeros(line.cls)));
                product.add("prodCtx", context);
                prodL.add(product);
            }
            return index;
        }

        public JsonObject toJson() {
            JsonObject common = new JsonObject();
            common.add("locL", locL);
            common.add("prodL", prodL);
            return common;
        }
    }

    /** A stop as an HCI location; with common, it refers to the products of its lines. */
    public static JsonObject location(Stop stop, Common common) {
        JsonObject loc = new JsonObject();
        if (stop.extId == null) {
            loc.addProperty("type", "P");
            loc.addProperty("name", stop.name);
            JsonObject crd = new JsonObject();
            crd.addProperty("x", stop.lon);
            crd.addProperty("y", stop.lat);
            loc.add("crd", crd);
            return loc;
        }
        loc.addProperty("lid", "A=1@O=" + stop.name + "@X=" + stop.lon + "@Y=" + stop.lat + "@L=" + stop.extId + "@");
        loc.addProperty("type", "S");
        loc.addProperty("name", stop.name);
        loc.addProperty("extId", stop.extId);
        loc.addProperty("state", "F");
        JsonObject crd = new JsonObject();
        crd.addProperty("x", stop.lon);
        crd.addProperty("y", stop.lat);
        crd.addProperty("z", 0);
        loc.add("crd", crd);
        loc.addProperty("pCls", stop.productClasses());
        if (common != null) {
            JsonArray refs = new JsonArray();
            for (Line line : stop.lines) {
                refs.add(common.prod(line));
            }
            loc.add("pRefL", refs);
        }
        return loc;
    }

    /** Minutes from midnight of the day as HCI time, "HHmmss", with a day offset "ddHHmmss" past midnight. */
    public static String time(int minutes) {
        int days = minutes / 1440;
        int rest = minutes % 1440;
        String clock = String.format(Locale.US, "%02d%02d00", rest / 60, rest % 60);
        return days > 0 ? String.format(Locale.US, "%02d", days) + clock : clock;
    }

    /** HCI time "HHmmss" (or "HHmm") as minutes from midnight; null for none. */
    public static Integer minutes(String time) {
        if (time == null || time.length() < 4) {
            return null;
        }
        int days = time.length() > 6 ? Integer.parseInt(time.substring(0, time.length() - 6)) : 0;
        String clock = time.length() > 6 ? time.substring(time.length() - 6) : time;
        return days * 1440 + Integer.parseInt(clock.substring(0, 2)) * 60 + Integer.parseInt(clock.substring(2, 4));
    }

    static String string(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static int integer(JsonObject object, String key, int fallback) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsInt();
    }

    static boolean bool(JsonObject object, String key, boolean fallback) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsBoolean();
    }

    static JsonObject object(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }
}
