/*
 * Answers an event search from events.txt, which it reads again on every call from a path relative
 * to the working directory, and matches each event by a simple day pattern ("daily", a
 * "yyyyMMdd-yyyyMMdd" range, or weekday codes such as "Mo Sa"), so every date gets the same events
 * whenever its weekday or range fits, unlike a real timetable service answering from its own event
 * data.
 */
package standin.hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * EventSearch: the events on req.date ("yyyyMMdd") from events.txt beside this file, by start
 * time (all-day events first): evtLocL [{eventX, locX, date, time}] into common evtL (name,
 * groupid, icoX, urlX, webview, msgL), locL, icoL, urlL and remL. No date fails with PARAMETER.
 */
final class EventSearch implements HciMethod {
    private static final String[] WEEKDAYS = {"Mo", "Tu", "We", "Th", "Fr", "Sa", "Su"};

    @Override
    public JsonObject answer(JsonObject req, HciData data) {
        String date = HciData.string(req, "date");
        if (date == null) {
            throw new Failure("PARAMETER", "EventSearch needs a date");
        }
        LocalDate day = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
        List<String[]> found = new ArrayList<>();
        for (String[] event : events()) {
            if (takesPlace(event[4].trim(), day)) {
                found.add(event);
            }
        }
        found.sort(Comparator.comparing(event -> event[5].trim()));
        HciData.Common common = new HciData.Common();
        JsonArray evtL = new JsonArray();
        JsonArray remL = new JsonArray();
        Map<String, Integer> icons = new LinkedHashMap<>();
        JsonArray urlL = new JsonArray();
        JsonArray evtLocL = new JsonArray();
        for (String[] f : found) {
            HciData.Stop place = data.stops.get(f[3].trim());
            JsonObject event = new JsonObject();
            event.addProperty("name", f[0].trim());
            event.addProperty("groupid", f[1].trim());
            event.addProperty("icoX", icons.computeIfAbsent(f[2].trim(), name -> icons.size()));
            if (!f[6].isBlank()) {
                event.addProperty("webview", f[6].trim());
            }
            if (!f[7].isBlank()) {
                event.addProperty("urlX", urlL.size());
                JsonObject url = new JsonObject();
                url.addProperty("url", f[7].trim());
                urlL.add(url);
            }
            JsonArray msgL = new JsonArray();
            if (f.length > 8 && !f[8].isBlank()) {
                JsonObject remark = new JsonObject();
                remark.addProperty("type", "I");
                remark.addProperty("code", "EV");
                remark.addProperty("txtN", f[8].trim());
                JsonObject message = new JsonObject();
                message.addProperty("type", "REM");
                message.addProperty("remX", remL.size());
                remL.add(remark);
                msgL.add(message);
            }
            event.add("msgL", msgL);
            JsonObject occurrence = new JsonObject();
            occurrence.addProperty("eventX", evtL.size());
            occurrence.addProperty("locX", common.loc(place));
            occurrence.addProperty("date", date);
            if (!f[5].isBlank()) {
                occurrence.addProperty("time", HciData.time(HciData.minutes(f[5].trim().replace(":", ""))));
            }
            evtL.add(event);
            evtLocL.add(occurrence);
        }
        JsonObject json = common.toJson();
        json.add("evtL", evtL);
        JsonArray icoL = new JsonArray();
        for (String name : icons.keySet()) {
            JsonObject icon = new JsonObject();
            icon.addProperty("res", name);
            icoL.add(icon);
        }
        json.add("icoL", icoL);
        json.add("urlL", urlL);
        json.add("remL", remL);
        JsonObject res = new JsonObject();
        res.add("common", json);
        res.add("evtLocL", evtLocL);
        return res;
    }

    /** Whether an event of these days takes place on [day]. */
    static boolean takesPlace(String days, LocalDate day) {
        if (days.equals("daily")) {
            return true;
        }
        if (days.matches("\\d{8}-\\d{8}")) {
            LocalDate from = LocalDate.parse(days.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE);
            LocalDate to = LocalDate.parse(days.substring(9), DateTimeFormatter.BASIC_ISO_DATE);
            return !day.isBefore(from) && !day.isAfter(to);
        }
        return List.of(days.split("\\s+")).contains(WEEKDAYS[day.getDayOfWeek().getValue() - 1]);
    }

    private static List<String[]> events() {
        List<String[]> events = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get("stubs/standin/hci/events.txt"), StandardCharsets.UTF_8)) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    events.add(line.split(";", -1));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return events;
    }
}
